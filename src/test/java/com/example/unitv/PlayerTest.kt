/*
 * Exercises series detail, favourites and both players against a MockWebServer that answers
 * series-info requests with INFO and every other request with a short silent WAV. The detail test
 * checks episode order, the resume bar read from "series_resume" and the intent that opens
 * PlayerActivity. The player test then checks that leaving playback writes the same store and
 * "series_continue". Playback runs on Media3 under Robolectric, so the tests wait on player states
 * with TestSupport.settle.
 */
package com.example.unitv

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.example.unitv.utils.FavoritesUtil
import com.squareup.picasso.PicassoProvider
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer
import java.nio.ByteOrder

// Episodes out of order: season 2 first, and season 1's episode 2 before its episode 1.
private const val INFO = """{"episodes":{"2":[{"id":"21","episode_num":1,"title":"Volta","season":2,"container_extension":"wav"}],
"1":[{"id":"12","episode_num":2,"title":"Fuga","season":1},{"id":"11","episode_num":1,"title":"Piloto","season":1}]}}"""

/**
 * A large screen, so the episode list can lay out all three rows at once.
 */
@Config(qualifiers = "w960dp-h900dp")
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val server = MockWebServer()
    /**
     * Series 7 with an empty cover. Its id is the series_id sent to the server, the favourite id
     * and the key of the continue-watching entry.
     */
    private val series = Series(7, "Farol", cover = "")

    /** One second of silent 8 kHz 16-bit mono PCM in a WAV file. */
    private val wav = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + 16000).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(16000).array()

    @Before
    fun serve() {
        // Registers Picasso's provider, so Picasso has a context when the detail and card views
        // load images.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        server.dispatcher = object : Dispatcher() {
            // Any path containing get_series_info gets INFO. Everything else, including both
            // players' stream URLs, gets the WAV typed audio/wav.
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.contains("get_series_info")) MockResponse().setBody(INFO)
                else MockResponse().setHeader("Content-Type", "audio/wav").setBody(Buffer().write(wav))
        }
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Builds the detail screen for series 7, passed through the "serie" extra, and takes it to
     * resumed.
     */
    private fun info() = Robolectric.buildActivity(InfoSeriesActivity::class.java,
        Intent(TestSupport.context, InfoSeriesActivity::class.java).putExtra("serie", series)).setup().get()

    @Test
    fun detailListsEpisodesInOrderAndPlaysOne() {
        TestSupport.logIn(server)
        // 30000 of 120000 ms is 0.25, which the bar should show as 250.
        TestSupport.prefs("series_resume").edit().putLong("ep_12", 30000).putLong("dur_ep_12", 120000).commit()
        val activity = info()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_episodios)
        TestSupport.settle { list.childCount == 3 }
        val rows = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // Rows sort by season, then by episode number, even though INFO lists season 2 first and
        // episode 2 before episode 1.
        assertEquals(listOf("E1: Piloto", "E2: Fuga", "E1: Volta"), rows.map { it.findViewById<TextView>(R.id.episode_title).text.toString() })
        // The resume bar of episode 12 reads what the player stored, in tenths of a percent.
        val bar = rows[1].findViewById<ProgressBar>(R.id.episode_progress)
        assertEquals(View.VISIBLE to 250, bar.visibility to bar.progress)
        // The first recorded request is the series-info call, carrying the series' own id.
        assertEquals("7", server.takeRequest().requestUrl!!.queryParameter("series_id"))

        // Row 2 is season 2's episode 21, whose container extension in INFO is wav.
        rows[2].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        // The stream URL is built from the logged-in server, a /series path, the episode id and
        // its extension.
        assertEquals(server.url("/series/demo/demo/21.wav").toString(), intent.getStringExtra("movie_url"))
        assertEquals(listOf("Volta", "21", "series", "wav"),
            listOf("movie_name", "stream_id", "stream_type", "container_extension").map { intent.getStringExtra(it) })
    }

    @Test
    fun favouriteButtonTogglesAndNoLoginOnlyToasts() {
        val button = info().findViewById<Button>(R.id.favoriteButton)
        // With no login stored, opening the screen shows only this toast, and the favourite button
        // still works below.
        assertEquals("Dados de login não encontrados.", ShadowToast.getTextOfLatestToast())
        button.performClick()
        // Favourites are stored as string ids, so series 7 appears as "7"; a second click removes
        // it and the label flips back.
        assertEquals(setOf("7"), FavoritesUtil.getFavoriteSeriesIds(TestSupport.context))
        assertEquals("★ Remover dos favoritos", button.text.toString())
        button.performClick()
        assertEquals(emptySet<String>(), FavoritesUtil.getFavoriteSeriesIds(TestSupport.context))
        assertEquals("☆ Adicionar aos favoritos", button.text.toString())
    }

    @Test
    fun playerResumesAndSavesProgressOnLeaving() {
        // Episode 21 has a stored resume point of 600 ms.
        TestSupport.prefs("series_resume").edit().putLong("ep_21", 600).commit()
        // Series 5 and 7 are already in the continue order, with 7 last.
        TestSupport.prefs("series_continue").edit().putString("order", """["5","7"]""").commit()
        val intent = Intent(TestSupport.context, PlayerActivity::class.java)
            .putExtra("movie_url", server.url("/series/demo/demo/21.wav").toString()).putExtra("movie_name", "Volta")
            .putExtra("stream_id", "21").putExtra("stream_type", "series").putExtra("serie", series)
        // Only create() runs here, so playWhenReady can be set before start and resume let the
        // player prepare.
        val controller = Robolectric.buildActivity(PlayerActivity::class.java, intent).create()
        val player = controller.get().player!!
        // Held still right after onCreate (before it can be ready), so the position can only come
        // from the seek on ready.
        player.playWhenReady = false
        controller.start().resume()
        TestSupport.settle { player.playbackState == Player.STATE_READY && player.currentPosition == 600L }

        // Leaving through pause, stop and destroy is what writes the progress, so the assertions
        // run after destroy.
        controller.pause().stop().destroy()
        val resume = TestSupport.prefs("series_resume")
        // The position is the 600 ms it resumed at, since playback never ran; the 1000 ms duration
        // is the one-second WAV.
        assertEquals(600L to 1000L, resume.getLong("ep_21", 0) to resume.getLong("dur_ep_21", 0))
        val continued = TestSupport.prefs("series_continue")
        // The series moves to the front, once.
        assertEquals("""["7","5"]""", continued.getString("order", null))
        // The entry for series 7 is stored as JSON under "s_7", with ids and names as strings and
        // times as longs.
        val entry = JSONObject(continued.getString("s_7", null)!!)
        assertEquals(listOf("7", "21", "Farol", "Volta"), listOf("seriesId", "episodeId", "seriesName", "episodeTitle").map { entry.getString(it) })
        assertEquals(600L to 1000L, entry.getLong("positionMs") to entry.getLong("durationMs"))
    }

    @Test
    fun movieIsPlayedFromTheLoggedInServer() {
        TestSupport.logIn(server)
        val intent = VodPlayerActivity.intentFor(TestSupport.context, VodStream(201, "Fuga", containerExtension = "wav"))
        // The intent comes from intentFor with stream 201 and the wav extension; the player is
        // read after setup().
        val player = Robolectric.buildActivity(VodPlayerActivity::class.java, intent).setup().get().player!!
        // Robolectric's audio track takes the short stream at once, so it may already have ended.
        TestSupport.settle { player.playbackState >= Player.STATE_READY }
        // The movie is fetched from the logged-in server under /movie, with id 201 and its
        // extension.
        assertEquals("/movie/demo/demo/201.wav", server.takeRequest().path)
    }
}
