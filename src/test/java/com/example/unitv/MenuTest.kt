/*
 * Drives the home screen, MainActivity, against a MockWebServer that answers both panel and
 * account requests, and checks where each menu entry, key and dialog leads. Every test starts from
 * start(), which seeds a logged-in session and an empty content cache, then home(), which waits
 * until the activity's binding exists. Started activities and services are read from Robolectric's
 * queues, and each read pops an entry, so every assertion sees only what the latest action
 * started. Dialogs are reached through ShadowDialog's latest dialog, so each one is read before
 * the next one opens.
 */
package com.example.unitv

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.activities.CanaisActivity
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.FilmesActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.NetflixActivity
import com.example.unitv.activities.SearchActivity
import com.example.unitv.activities.SeriesActivity
import com.example.unitv.models.UserInfo
import com.example.unitv.utils.UserDataRepository
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import services.DnsService

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /**
     * One server per test instance; tearDown shuts it down after each test.
     */
    private val server = MockWebServer()

    /** Layout V1 over a cached session, logged in to [server], which is also the panel. */
    @Before
    fun start() {
        // Only /api/theme gets the theme body. Every other path gets the same user_info, so the
        // refresh step can count requests without depending on which endpoint was hit.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path == "/api/theme") """{"theme_id":1}"""
                else """{"user_info":{"username":"demo","status":"Active","exp_date":"4102488000"}}"""
            )
        }
        TestSupport.usePanel(server)
        TestSupport.logIn(server)
        // Same username, status and expiry as the server's user_info, so the cache and the server
        // give the same account during a test.
        UserDataRepository.saveUserInfo(TestSupport.context, UserInfo("demo", "Active", 4102488000))
        // Six empty lists leave every cached content list empty.
        UserDataRepository.saveContent(TestSupport.context, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList())
    }

    @After
    fun tearDown() = server.shutdown()

    private fun home(): MainActivity {
        // setup() runs create, start and resume, but the binding can still be null afterwards,
        // hence the wait.
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitUntil { a.mainBinding != null }
        return a
    }

    /**
     * performClick's result is ignored; the tests check what the click started instead.
     */
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * nextStartedActivity removes the intent it returns. Two calls in a row therefore give the
     * latest start and then null, so each click is checked on its own.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    @Test
    fun eachKindOfDestinationOpensAndExitOkFinishes() {
        val a = home()
        // Activities: each button's label names where it leads.
        val opened = listOf(R.id.menuLive, R.id.menuMovies, R.id.menuSeries, R.id.menuSearch, R.id.panelSix).map {
            // Clicking and then reading at once pairs each label with the one activity its own
            // click started.
            a.click(it)
            a.findViewById<TextView>(it).text.toString() to started(a)
        }
        // The order follows the id list above, so a mismatch points to the button at fault.
        assertEquals(listOf("TV ao Vivo" to CanaisActivity::class.java.name, "Filmes" to FilmesActivity::class.java.name,
            "Séries" to SeriesActivity::class.java.name, "Pesquisar" to SearchActivity::class.java.name,
            "Trocar Playlist" to ChangePlaylistActivity::class.java.name), opened)

        // Streamings: a grid of six; a choice closes it and opens the service.
        a.click(R.id.panelEight)
        // The streamings dialog is the newest one. Its grid fills after layout, hence the wait for
        // six children.
        val streamings = ShadowDialog.getLatestDialog()
        val grid = streamings.findViewById<RecyclerView>(R.id.streamingCardList)
        TestSupport.waitUntil { grid.childCount == 6 }
        // The third card (index 2) is expected to lead to NetflixActivity.
        grid.getChildAt(2).performClick()
        assertFalse(streamings.isShowing)
        assertEquals(NetflixActivity::class.java.name, started(a))

        // Profile: the account from the session.
        a.click(R.id.ivPerfil)
        // The profile dialog comes through the fragment manager, so the tag is polled before the
        // dialog is read.
        TestSupport.waitUntil { a.supportFragmentManager.findFragmentByTag("ProfileInfoDialog") != null }
        val profile = (a.supportFragmentManager.findFragmentByTag("ProfileInfoDialog") as DialogFragment).requireDialog()
        // Only the start of the message is pinned; text after the status line is not checked.
        assertTrue(profile.findViewById<TextView>(android.R.id.message).text.startsWith("Usuário: demo\nStatus: Active"))
        profile.dismiss()

        // Settings: the DNS choice.
        a.click(R.id.menuSettings)
        // start() stored no DNS, so the "none" radio is the checked one.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.dns_none).isChecked)
        ShadowDialog.getLatestDialog().dismiss()

        // Refresh: the loading view shows and the account is fetched again.
        val before = server.requestCount
        // The loading view must already be visible right after the click, before the fetch's
        // result is handled.
        a.click(R.id.menuRefresh)
        assertEquals(View.VISIBLE, a.mainBinding!!.loadingView.visibility)
        // Both conditions together show that the refresh reached the server and that its
        // completion hid the loading view again.
        TestSupport.waitUntil { server.requestCount > before && a.mainBinding!!.loadingView.visibility == View.GONE }

        // Exit: Cancel closes, OK finishes.
        a.click(R.id.menuExit)
        val exit = ShadowDialog.getLatestDialog()
        exit.findViewById<Button>(R.id.btnCancelExit).performClick()
        // Cancel must dismiss this same dialog without finishing the activity.
        assertFalse(exit.isShowing || a.isFinishing)
        // A second click opens a fresh exit dialog, which is read again through getLatestDialog.
        a.click(R.id.menuExit)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnOkExit).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun dnsChoiceIsStoredAndAppliedThroughTheVpnPermission() {
        val a = home()
        // Opens the settings dialog and clicks one radio button.
        fun choose(id: Int) {
            a.click(R.id.menuSettings)
            ShadowDialog.getLatestDialog().findViewById<RadioButton>(id).performClick()
        }
        // Pops the next started service and pairs its class with its DNS extra, or gives null when
        // no service was started.
        fun service() = shadowOf(a).nextStartedService?.let { it.component!!.className to it.getStringExtra("DNS") }
        val prefs = TestSupport.prefs("UnitVPrefs")

        // Robolectric starts with the VPN permission not granted: the system is asked first, the
        // service starts once the user allows it.
        choose(R.id.dns_google)
        // By default Robolectric's VpnService.prepare hands back a consent intent, so the choice
        // must first start an activity for result with request code 1001.
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(1001, request.requestCode)
        assertNull(service())
        // Feeding RESULT_OK back completes the consent, and only then must DnsService start with
        // Google's address.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals(DnsService::class.java.name to "8.8.8.8", service())

        // Permission granted: Cloudflare is stored and applied at once.
        ShadowVpnService.setPrepareResult(null)
        choose(R.id.dns_cloudflare)
        // The chosen address is stored under "selected_dns" in UnitVPrefs.
        assertEquals("1.1.1.1", prefs.getString("selected_dns", null))
        assertEquals(DnsService::class.java.name to "1.1.1.1", service())
    }

    @Test
    fun centreAndEnterClickOtherKeysPassSearchKeySearches() {
        val a = home()
        val live = a.findViewById<View>(R.id.menuLive)
        for (key in listOf(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER)) {
            // Both select keys must be consumed and must start the live channels screen; started()
            // empties the queue between keys.
            assertTrue(live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key)))
            assertEquals(CanaisActivity::class.java.name, started(a))
        }
        // Other keys must not be consumed, which leaves focus movement to the framework, and they
        // must start nothing.
        assertFalse(live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)))
        assertNull(started(a))
        // The search key opens the search screen wherever the focus is.
        assertTrue(a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)))
        assertEquals(SearchActivity::class.java.name, started(a))
    }
}
