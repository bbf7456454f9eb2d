/*
 * Robolectric tests of the browse screens over one cached catalogue. They cover movies filtered by
 * category, played and re-sorted; live channels listed by category and played with the centre key;
 * and search matching part of a name in any case. The @Before step seeds the login preferences and
 * UserDataRepository. Each test then drives its activity through views and checks list texts or
 * the started intent.
 */
package com.example.unitv

import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mainui.MultiTypeAdapter
import com.example.unitv.activities.CanaisActivity
import com.example.unitv.activities.FilmesActivity
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.activities.SearchActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.StreamCategory
import com.example.unitv.models.VodStream
import com.example.unitv.utils.UserDataRepository
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    @Before
    fun cache() {
        // Picasso's provider is registered by hand before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // The stored server, user and password; the live test expects all three inside the played
        // channel's address.
        TestSupport.prefs("UnitVPrefs").edit().putString("baseUrl", "http://tv.local:8080/")
            .putString("username", "u").putString("password", "p").commit()
        // Arguments follow the types in order: live categories, channels, movie categories,
        // movies, series categories, series. Movie 201 carries the "mkv" extension that the play
        // check reads back.
        UserDataRepository.saveContent(
            TestSupport.context,
            listOf(StreamCategory("1", "Notícias"), StreamCategory("2", "Esportes")),
            listOf(VodStream(101, "Canal Notícias", categoryId = "1"), VodStream(102, "Canal Gol", categoryId = "2")),
            listOf(StreamCategory("10", "Drama"), StreamCategory("11", "Ação"), StreamCategory("12", "Comédia")),
            listOf(VodStream(201, "O Segredo do Farol", categoryId = "10", containerExtension = "mkv"), VodStream(202, "Fuga", categoryId = "11")),
            listOf(SeriesCategory("20", "Drama", 0)),
            listOf(Series(301, "Segredos da Corte", categoryId = "20"))
        )
    }

    @Test
    fun moviesFilterByCategoryAndPlay() {
        val activity = Robolectric.buildActivity(FilmesActivity::class.java).setup().get()
        val categories = activity.findViewById<RecyclerView>(R.id.categories_recyclerview)
        val grid = activity.findViewById<RecyclerView>(R.id.channels_recyclerview)
        // Row 0 is the screen's own "all" entry; the three cached movie categories follow in their
        // cached order.
        assertEquals(listOf("Todos os Filmes", "Drama", "Ação", "Comédia"), categories.texts())
        // Row 1 is Drama, whose only movie is 201, so the test waits for a grid of exactly one
        // item.
        categories.row(1).performClick()
        TestSupport.waitUntil { (grid.adapter as MultiTypeAdapter).items.size == 1 }
        // The click goes to the poster view inside the grid row, not to the row itself.
        grid.row(0).findViewById<android.view.View>(R.id.ivItemIcon).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VodPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(201, intent.getIntExtra("extra_vod_id", 0))
        assertEquals("mkv", intent.getStringExtra("extra_vod_ext"))

        // The options dialog sorts the categories after "Todos os Filmes", Z to A and back.
        activity.findViewById<android.view.View>(R.id.menu_settings).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnAdicionarPlaylistpadrao).performClick()
        TestSupport.waitUntil { categories.texts() == listOf("Todos os Filmes", "Drama", "Comédia", "Ação") }
        activity.findViewById<android.view.View>(R.id.menu_settings).performClick()
        // The reopened menu's dialog is kept so that the wait below can also check that choosing
        // closes it.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.btnCreatePlaylist).performClick()
        // A to Z gives Ação, Comédia, Drama, and the dialog must no longer be showing.
        TestSupport.waitUntil { categories.texts() == listOf("Todos os Filmes", "Ação", "Comédia", "Drama") && !dialog.isShowing }
    }

    @Test
    fun liveCategoryListsChannelsAndEnterPlays() {
        val activity = Robolectric.buildActivity(CanaisActivity::class.java).setup().get()
        val channels = activity.findViewById<RecyclerView>(R.id.channels_recyclerview)
        // Row 1 must be Esportes, since the result is its lone channel 102, "Canal Gol".
        activity.findViewById<RecyclerView>(R.id.categories_recyclerview).row(1).performClick()
        TestSupport.waitUntil { channels.adapter!!.itemCount == 1 }
        // Numbering restarts at one within the filtered list.
        assertEquals(listOf("1. Canal Gol"), channels.texts())
        val row = channels.row(0)
        // Only a key-down is sent; that alone must start the player.
        row.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        // The live address joins the stored server, user, password and stream id 102, with a .ts
        // ending.
        assertEquals("http://tv.local:8080/live/u/p/102.ts", intent.getStringExtra("movie_url"))
        assertEquals("live", intent.getStringExtra("stream_type"))
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    fun searchFindsPartOfANameInAnyCase() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val movies = activity.findViewById<RecyclerView>(R.id.searchMovies).adapter as MultiTypeAdapter
        val series = activity.findViewById<RecyclerView>(R.id.searchSeries).adapter as MultiTypeAdapter
        val input = activity.findViewById<EditText>(R.id.searchInput)
        // The assertions follow setText directly, so results must update as the text changes.
        // "sEgReD" matches "O Segredo do Farol" and "Segredos da Corte" but not "Fuga" or the
        // channels.
        input.setText("sEgReD")
        assertEquals(listOf(201), movies.items.map { (it as VodStream).streamId })
        assertEquals(listOf(301), series.items.map { (it as Series).seriesId })
        // Both result lists are taller than a TV screen: focus brings the series card down to its
        // name, its last line, on it.
        val seriesList = activity.findViewById<RecyclerView>(R.id.searchSeries)
        TestSupport.settle { seriesList.childCount > 0 }
        seriesList.getChildAt(0).requestFocus()
        // Runs the queued layout and scroll work so the card's position is final.
        shadowOf(activity.mainLooper).idle()
        val name = seriesList.getChildAt(0).findViewById<View>(R.id.series_card_name)
        val at = IntArray(2).also(name::getLocationOnScreen)
        // getLocationOnScreen fills x then y; the name's top and bottom must both fall within the
        // window's height.
        assertTrue(at[1] >= 0 && at[1] + name.height <= activity.window.decorView.height)
        input.setText("")
        // An empty query clears both lists rather than listing everything.
        assertEquals(0, movies.items.size + series.items.size)
    }
}
