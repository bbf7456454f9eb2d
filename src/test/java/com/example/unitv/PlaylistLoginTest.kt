/*
 * Tests the playlist chooser, ChangePlaylistActivity, and the manual LoginActivity against a
 * MockWebServer where /api/app_info is the panel and every other path answers as an active Xtream
 * account. By default the panel answers 403, so both activities reach their refusal paths. The
 * first test then feeds app info in directly through AppInfoCallback, and the second swaps the
 * panel's answer mid-test through a captured variable. The assertions read toasts, stored
 * preferences and Robolectric's queue of started activities.
 */
package com.example.unitv

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.mainui.AppInfoCallback
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.LoginActivity
import com.example.unitv.activities.SplashActivity
import com.example.unitv.models.AppInfoModel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlaylistLoginTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /** The panel refuses every device, as the licence server's stand-ins do; Xtream takes any login. */
    private fun serve(panel: () -> MockResponse = { MockResponse().setResponseCode(403) }) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.startsWith("/api/app_info")) panel()
                else MockResponse().setBody("""{"user_info":{"status":"Active","exp_date":null}}""")
        }
        TestSupport.usePanel(server)
    }

    /**
     * Builds app info for one device key with two playlist URLs, at ids 1 and 2.
     */
    private fun info(key: String) = AppInfoModel(device_key = key,
        result = listOf(AppInfoModel.UrlModel(1, "http://a/get.php"), AppInfoModel.UrlModel(2, "http://b/get.php")))

    @Test
    fun appInfoRebindsOnlyWhenChangedAndChoosingPlaylistLogsIn() {
        serve()
        val a = Robolectric.buildActivity(ChangePlaylistActivity::class.java).setup().get()
        val list = a.findViewById<LinearLayout>(R.id.playlistList)
        val progress = a.findViewById<View>(R.id.playlistProgress)
        // A count of one means the chooser asked the panel once on start; the hidden progress view
        // shows that the 403 was handled.
        TestSupport.waitUntil { server.requestCount == 1 && progress.visibility == View.GONE }
        assertEquals("Dispositivo não ativado no painel.", ShadowToast.getTextOfLatestToast())
        // What a panel that knew the device would hand on, behind the request.
        val firstButtons = listOf("K1", "K1", "K2").map { key ->
            AppInfoCallback(true, a).invoke(info(key))
            shadowOf(Looper.getMainLooper()).idle()
            list.getChildAt(0)
        }
        // The same row object after a repeated K1 means unchanged info leaves the list alone; a
        // new object after K2 means changed info rebuilt it.
        assertSame(firstButtons[0], firstButtons[1])
        assertNotSame(firstButtons[1], firstButtons[2])
        assertTrue(a.findViewById<TextView>(R.id.deviceText).text.contains("K2"))
        // Choosing the second row stores its position, 1, and restarts through SplashActivity.
        list.getChildAt(1).performClick()
        assertEquals(1, TestSupport.prefs("PanelPrefs").getInt("playlist_position", -1))
        assertEquals(SplashActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }

    @Test
    fun manualLoginRefusesEmptyFieldsUnknownDeviceAndExpiredSubscription() {
        // Declared as a var, so the lambda given to serve returns whatever response it holds when
        // each request arrives.
        var panel = MockResponse().setResponseCode(403)
        serve { panel }
        val cp = Robolectric.buildActivity(ChangePlaylistActivity::class.java).setup().get()
        TestSupport.waitUntil { cp.findViewById<View>(R.id.playlistProgress).visibility == View.GONE }
        // The login button hands over to LoginActivity and finishes the chooser; its intent is
        // reused below to start LoginActivity.
        cp.findViewById<View>(R.id.btnLogin).performClick()
        val intent = shadowOf(cp).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        assertTrue(cp.isFinishing)

        val a = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        fun submit(password: String) {
            a.findViewById<EditText>(R.id.loginServer).setText("${server.hostName}:${server.port}")
            a.findViewById<EditText>(R.id.loginUsername).setText("demo")
            a.findViewById<EditText>(R.id.loginPassword).setText(password)
            a.findViewById<View>(R.id.loginButton).performClick()
        }
        // A password of one space counts as empty, so the form is refused and no request is made.
        submit(" ")
        assertEquals("Preencha servidor, usuário e senha.", ShadowToast.getTextOfLatestToast())
        submit("demo")
        // The panel's 403 stops this login before any Xtream request.
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "Dispositivo não ativado no painel." }
        // A past expiredDate with no playlists.
        panel = MockResponse().setBody("""{"expiredDate":"2020-01-31","result":[]}""")
        submit("demo")
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "Sua assinatura expirou." }
        assertNull(shadowOf(a).nextStartedActivity)
        // No attempt saved a session.
        assertNull(TestSupport.prefs("UnitVPrefs").getString("username", null))
        // Neither attempt got as far as the Xtream server.
        assertEquals(List(3) { "/api/app_info" }, List(3) { server.takeRequest().requestUrl!!.encodedPath })
    }
}
