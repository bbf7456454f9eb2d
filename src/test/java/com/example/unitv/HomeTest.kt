/*
 * Robolectric tests of the home screen against a MockWebServer that answers both the theme panel
 * and player_api. They cover the theme 3 and theme 2 layouts, with their rows, expiry text and
 * synopsis fetching. They also cover the date rules that pick and order the featured and recent
 * rows, and the redirect to login when no credentials are stored. Each test resets the
 * process-wide session, sets the server's answers with serve, then builds MainActivity and waits
 * for its loading.
 */
package com.example.unitv

import android.view.View
import com.example.unitv.activities.LoginActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.models.Series
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodStream
import com.example.unitv.utils.SessionStore
import com.example.unitv.utils.UserDataRepository
import com.squareup.picasso.PicassoProvider
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * Seconds in a day. Fixture ages are now minus N days in seconds, or that value times 1000 for
 * millisecond timestamps.
 */
private const val DAY = 86_400L

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val server = MockWebServer()
    /**
     * Taken once per test, so fixture ages and the expected dates derive from the same instant.
     */
    private val now = System.currentTimeMillis() / 1000
    /**
     * Synchronized because the dispatcher records ids on the server's threads while the test reads
     * them on its own.
     */
    private val vodInfoIds: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // The session is process-wide; clear what an earlier test left in it.
        SessionStore.userInfo = null
        SessionStore.vodStreams = null
        SessionStore.seriesList = emptyList()
        TestSupport.forgetViewModelFactory()
    }

    @After
    fun tearDown() = server.shutdown()

    /** The panel answers [theme] (refuses when null); player_api.php answers by its action. */
    private fun serve(theme: Int?) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                // Only the theme request is matched by path; every other request is treated as
                // player_api and answered by its action parameter.
                if (url.encodedPath == "/api/theme")
                    return if (theme == null) MockResponse().setResponseCode(404) else MockResponse().setBody("""{"theme_id":$theme}""")
                // No action is the account request. get_vod_info records each vod_id and answers
                // "Sinopse <id>", which lets the first test count fetches.
                val body = when (url.queryParameter("action")) {
                    null -> """{"user_info":{"username":"demo","status":"Active","exp_date":"4102488000"}}"""
                    // Movie 1 added a day ago (seconds), movie 2 forty days ago (milliseconds).
                    "get_vod_streams" -> """[{"stream_id":2,"name":"Fuga","added":"${(now - 40 * DAY) * 1000}"},
                        {"stream_id":1,"name":"Farol","rating":"7.5","added":"${now - DAY}"}]"""
                    "get_series" -> """[{"series_id":301,"name":"Corte","rating":"8","last_modified":"${now - 2 * DAY}"}]"""
                    "get_vod_info" -> url.queryParameter("vod_id")!!.let { vodInfoIds += it; """{"info":{"plot":"Sinopse $it"}}""" }
                    else -> "[]"
                }
                return MockResponse().setBody(body)
            }
        }
        TestSupport.usePanel(server)
    }

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Rows mix movies and series; each is reduced to its id for comparison.
     */
    private fun ids(items: List<Any>) = items.map { if (it is VodStream) it.streamId else (it as Series).seriesId }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    fun theme3FetchesCachesAndShowsFeaturedPanelFetchingEachSynopsisOnce() {
        serve(3)
        TestSupport.logIn(server)
        val a = home()
        // Loading counts as done once the first featured movie's synopsis has arrived.
        TestSupport.waitUntil { a.v3Binding?.synopsisText?.text == "Sinopse 1" }
        val v3 = a.v3Binding!!
        // Movie 1, a day old, comes before movie 2, forty days old, even though the server lists 2
        // first.
        assertEquals(listOf(1, 2), ids(a.featuredAdapter!!.items))
        assertEquals(listOf(301), ids(a.recentAdapter!!.items))
        assertEquals("Farol", v3.titleText.text.toString())
        // Expected text uses movie 1's added seconds times 1000, formatted dd/MM/yyyy in pt-BR.
        val added = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date((now - DAY) * 1000))
        assertEquals("★ 7.5   •   Adicionado: $added", v3.metaText.text.toString())
        assertEquals("Vencimento: 01/01/2100", v3.expiryDateText.text.toString())
        val context = TestSupport.context
        // The cache keeps the server's order, 2 then 1; only the displayed row is re-ordered.
        assertEquals(listOf(2, 1), UserDataRepository.loadVodStreams(context)!!.map { it.streamId })
        // exp_date arrives as a JSON string and is read back as a Long.
        assertEquals(4102488000L, UserDataRepository.loadUserInfo(context)!!.exp_date)

        // Focus on movie 2 fetches its synopsis; back on movie 1 the cached one shows at once.
        fun poster(i: Int) = v3.primaryList.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.imageViewLogo)
        poster(1).requestFocus()
        TestSupport.waitUntil { v3.synopsisText.text == "Sinopse 2" }
        poster(0).requestFocus()
        assertEquals("Sinopse 1", v3.synopsisText.text.toString())
        // Time for a wrongly started fetch to reach the server.
        shadowOf(a.mainLooper).idle()
        // The idle runs any posted work, and the sleep gives a stray request time to reach the
        // dispatcher before the exact-list check.
        Thread.sleep(300)
        // One fetch per movie; returning to movie 1 reused its stored synopsis.
        assertEquals(listOf("1", "2"), vodInfoIds)

        // A featured movie plays; a recent series opens its detail.
        poster(0).performClick()
        val movie = shadowOf(a).nextStartedActivity
        // Class name and extra are compared as one pair, so a failure shows both.
        assertEquals(VodPlayerActivity::class.java.name to 1, movie.component!!.className to movie.getIntExtra("extra_vod_id", 0))
        // Focus brings the recent row wholly on a TV screen, and its series replaces the movie in the panel.
        val recent = v3.secondaryList!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivItemIcon)
        recent.requestFocus()
        shadowOf(a.mainLooper).idle()
        val at = IntArray(2).also(recent::getLocationOnScreen)
        assertTrue(at[1] >= 0 && at[1] + recent.height <= a.window.decorView.height)
        // The series shows its rating alone, with no added part.
        assertEquals("Corte" to "★ 8", v3.titleText.text.toString() to v3.metaText.text.toString())
        recent.performClick()
        TestSupport.assertOpenedSeries(a, 301)
    }

    @Test
    fun theme2FetchesAndShowsPopularRowOfLast30Days() {
        serve(2)
        TestSupport.logIn(server)
        val a = home()
        TestSupport.waitUntil { (a.v2Binding?.recyclerView?.childCount ?: 0) > 0 }
        // Only movie 1 is within thirty days; movie 2, at forty days, is left out.
        assertEquals(listOf(1), ids(a.popularAdapter!!.items))
        assertEquals("Vencimento: 01/01/2100", a.v2Binding!!.expiryDateText.text.toString())
        // The title shows the host of the mock server's address.
        assertEquals("Servidor: ${server.url("/").host}", a.v2Binding!!.titleText.text.toString())
    }

    @Test
    fun rowDateRules() {
        // A cached session on the cached theme 3, the panel giving none.
        serve(null)
        // The panel answers 404, so the theme comes from this stored value.
        TestSupport.prefs("ThemePrefs").edit().putInt("current_theme_id", 3).commit()
        fun movie(id: Int, added: String?) = VodStream(id, "F$id", added = added)
        // Ages are 70 days, undated, 40 days in milliseconds, 1 day and 20 days.
        val movies = listOf(movie(3, "${now - 70 * DAY}"), movie(4, null), movie(2, "${(now - 40 * DAY) * 1000}"),
            movie(1, "${now - DAY}"), movie(5, "${now - 20 * DAY}"))
        val day5 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date((now - 5 * DAY) * 1000))
        // Series ages are undated, 61 days, 10 days in milliseconds, a yyyy-MM-dd release date
        // five days back, and 1 day.
        val series = listOf(Series(14), Series(13, lastModified = "${now - 61 * DAY}"),
            Series(12, lastModified = "${(now - 10 * DAY) * 1000}"), Series(15, releaseDate = day5),
            Series(11, lastModified = "${now - DAY}"))
        UserDataRepository.saveUserInfo(TestSupport.context, UserInfo("demo", "Active", 4102488000))
        UserDataRepository.saveContent(TestSupport.context, emptyList(), emptyList(), emptyList(), movies, emptyList(), series)
        val a = home()
        TestSupport.waitUntil { a.featuredAdapter?.items?.isNotEmpty() == true }

        // Seconds and milliseconds both read as dates, newest first; undated movies are dropped.
        assertEquals(listOf(1, 5, 2), ids(a.featuredAdapter!!.items))
        // Keeping movies under thirty days leaves 1 and 5; lowering the last number from 120 to 1
        // leaves only the newest, movie 1.
        assertEquals(listOf(1, 5), ids(a.filterByAge(30, 120, movies)))
        assertEquals(listOf(1), ids(a.filterByAge(30, 1, movies)))
        // Series past 60 days are dropped; an undated one is kept, last.
        assertEquals(listOf(11, 15, 12, 14), ids(a.recentAdapter!!.items))
    }

    @Test
    fun noCredentialsOpensLogin() {
        serve(null)
        val a = home()
        // Peeking leaves the queued start in place for the next line to take.
        TestSupport.waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        assertTrue(a.isFinishing)
        // Exactly one request reaches the mock server before login opens.
        assertEquals(1, server.requestCount)
    }
}
