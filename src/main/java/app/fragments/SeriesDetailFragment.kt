/*
 * Shows one series' details and its episode list. onCreate takes the Series from the "serie"
 * argument, and onCreateView binds the views. onViewCreated fills the texts and cover, then reads
 * stored login data. With that data it launches LoadEpisodesCoroutine on the IO dispatcher,
 * passing this fragment. Without it, a toast is shown. showEpisodes sorts the episodes it receives
 * and builds an adapter whose item clicks start PlayerActivity. onCreate must have set series, and
 * the views must be bound, before onViewCreated or showEpisodes use them.
 */
package app.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.models.EpisodePlay
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesInfo
import com.example.unitv.network.RetrofitClient

import imageloading.ImageLoader
import sorting.SortComparator
import app.mainui.MultiTypeAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SeriesDetailFragment : Fragment() {
    /**
     * Set only in onCreate when arguments exist. Without arguments, the first read in
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var series: Series
    lateinit var backgroundImage: ImageView
    lateinit var nameText: TextView
    lateinit var plotText: TextView
    lateinit var genreText: TextView
    lateinit var castText: TextView
    lateinit var ratingText: TextView
    lateinit var releaseYearText: TextView
    lateinit var seasonsRecycler: RecyclerView
    lateinit var episodesRecycler: RecyclerView
    var seriesInfo: SeriesInfo? = null
    /**
     * Holds the last sorted list passed to the adapter. It stays empty until showEpisodes receives
     * a non-empty list.
     */
    var episodes: List<EpisodePlay> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If "serie" is missing, the cast of null to the non-null Series type throws. If the
            // value is another type, the cast also throws.
            series = it.getSerializable("serie") as Series
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_series_detail, container, false)
        // Vincular elementos
        backgroundImage = view.findViewById(R.id.background_image)
        nameText = view.findViewById(R.id.series_name)
        plotText = view.findViewById(R.id.series_synopsis)
        genreText = view.findViewById(R.id.series_genre)
        castText = view.findViewById(R.id.series_cast)
        ratingText = view.findViewById(R.id.series_rating)
        releaseYearText = view.findViewById(R.id.series_release)
        seasonsRecycler = view.findViewById(R.id.recycler_view_seasons)
        episodesRecycler = view.findViewById(R.id.recycler_view_episodios)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ✅ Atualizar UI
        val seriesId = series.seriesId
        ImageLoader.instance().load(series.cover).into(backgroundImage)
        nameText.text = series.name
        // Nullable fields fall back to an empty string, so absent data shows as blank text.
        plotText.text = series.plot ?: ""
        genreText.text = series.genre ?: ""
        castText.text = series.cast ?: ""
        ratingText.text = series.rating ?: ""
        releaseYearText.text = series.releaseDate ?: ""
        // ✅ Carregar temporadas
        val prefs = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val username = prefs.getString("username", "")
        val password = prefs.getString("password", "")
        val baseUrl = prefs.getString("baseUrl", "")
        // If any one of the three values is null or empty, no request is made and only the toast
        // appears.
        val loginSuccessful = !(username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty())
        if (loginSuccessful) {
            // The !! assertions hold here because loginSuccessful is true only when all three
            // values are non-empty.
            val api = RetrofitClient.getApiForUrl(baseUrl!!)
            // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed.
            lifecycleScope.launch(Dispatchers.IO, block = LoadEpisodesCoroutine(api, username!!, password!!, seriesId, this))
        } else {
            Toast.makeText(context, "Dados de login não encontrados.", Toast.LENGTH_LONG).show()
        }


        // Focus is requested right away, while the list may still be empty until the episodes
        // arrive.
        episodesRecycler.isFocusable = true
        episodesRecycler.isFocusableInTouchMode = true
        episodesRecycler.requestFocus()
    }

    fun showEpisodes(episodesList: List<EpisodePlay>?) {
        // Null or empty input returns early, leaving any earlier adapter and episodes in place.
        if (episodesList.isNullOrEmpty()) return

        // sortedWith returns a new sorted list, and the caller's list is left unchanged.
        this.episodes = episodesList.sortedWith(SortComparator(10))

        val adapter = MultiTypeAdapter(
            episodes,
            { item: EpisodePlay ->
                val context = requireContext()
                // Each tap builds its intent from the tapped item, and stream_type is always
                // "series".
                val intent = Intent(context, PlayerActivity::class.java).apply {
                    putExtra("movie_name", item.episode_title)
                    putExtra("movie_url", item.streamUrl)
                    putExtra("stream_id", item.episode_id)
                    putExtra("stream_type", "series")
                    putExtra("container_extension", item.containerExtension)
                    // The player stores "continue watching" per series.
                    putExtra("serie", series)
                }

                startActivity(intent)
            },
            2
        )

        // Each call sets a new layout manager and adapter, replacing whatever list was shown
        // before.
        episodesRecycler.layoutManager = LinearLayoutManager(
            requireContext(), RecyclerView.VERTICAL, false
        )
        episodesRecycler.adapter = adapter
        episodesRecycler.setHasFixedSize(false)

        // Foca o primeiro episódio depois que o layout terminar
        episodesRecycler.post {
            episodesRecycler.getChildAt(0)?.requestFocus()
        }
    }

}
