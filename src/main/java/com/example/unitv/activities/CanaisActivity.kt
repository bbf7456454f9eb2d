/*
 * Reuses the fragment_series layout with its top bar and nav bar hidden. Cached live streams are
 * loaded once, and clicking a category filters them into the channel list. Clicking a channel
 * starts PlayerActivity with its name, a "live" stream URL, its id as a string and the stream
 * type. NavigationState serves here as the channel list's adapter.
 */
package com.example.unitv.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CategoryAdapter
import app.models.Category
import com.example.unitv.R
import com.example.unitv.network.RetrofitClient
import com.example.unitv.utils.UserDataRepository
import navigation.NavigationState

/**
 * Live channels: the cached live categories and the channels of the chosen one, played in
 * PlayerActivity.
 */
class CanaisActivity : AppCompatActivity() {
    lateinit var channelAdapter: NavigationState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_series)
        findViewById<View>(R.id.seriesTopBar).visibility = View.GONE
        findViewById<View>(R.id.navBar).visibility = View.GONE
        val channels = UserDataRepository.loadLiveStreams(this).orEmpty()
        channelAdapter = NavigationState { channel ->
            startActivity(Intent(this, PlayerActivity::class.java)
                .putExtra("movie_name", channel.name)
                .putExtra("movie_url", RetrofitClient.streamUrl(this, "live", channel.streamId, "ts"))
                .putExtra("stream_id", channel.streamId.toString())
                .putExtra("stream_type", "live"))
        }
        val channelList = findViewById<RecyclerView>(R.id.channels_recyclerview)
        channelList.layoutManager = LinearLayoutManager(this)
        channelList.adapter = channelAdapter

        val categories = ArrayList<Category>(UserDataRepository.loadLiveCategories(this).orEmpty())
        val categoryList = findViewById<RecyclerView>(R.id.categories_recyclerview)
        categoryList.layoutManager = LinearLayoutManager(this)
        // Each click replaces the channel list with the channels whose categoryId equals the
        // category's id; a null id matches only channels with a null categoryId.
        categoryList.adapter = CategoryAdapter(categories) { category ->
            val id = (category as Category).categoryId
            channelAdapter.updateItems(channels.filter { it.categoryId == id })
        }
    }
}
