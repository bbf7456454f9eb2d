package com.example.unitv

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.LoginActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.SplashActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    private fun info(key: String) = MockResponse()
        .setBody("""{"device_key":"$key","result":[{"id":1,"url":"http://a/get.php"},{"id":2,"url":"http://b/get.php"}]}""")

    @Test
    fun panelAnswerRebindsOnlyWhenChangedAndChoosingPlaylistLogsIn() {
        listOf(info("K1"), info("K1"), info("K2"), MockResponse().setResponseCode(500)).forEach(server::enqueue)
        TestSupport.usePanel(server)
        val a = Robolectric.buildActivity(ChangePlaylistActivity::class.java).setup().get()
        val list = a.findViewById<LinearLayout>(R.id.playlistList)
        val progress = a.findViewById<View>(R.id.playlistProgress)
        val firstButtons = (1..4).map { n ->
            if (n > 1) a.findViewById<View>(R.id.btnReload).performClick()
            TestSupport.waitUntil { server.requestCount == n && progress.visibility == View.GONE }
            list.getChildAt(0)
        }
        assertSame(firstButtons[0], firstButtons[1])
        assertNotSame(firstButtons[1], firstButtons[2])
        assertSame(firstButtons[2], firstButtons[3])
        assertEquals("Dispositivo não ativado no painel.", ShadowToast.getTextOfLatestToast())
        assertTrue(a.findViewById<TextView>(R.id.deviceText).text.contains("K2"))
        list.getChildAt(1).performClick()
        assertEquals(1, TestSupport.prefs("PanelPrefs").getInt("playlist_position", -1))
        assertEquals(SplashActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }

    @Test
    fun manualLoginRefusesEmptyAndWrongThenSavesValidAccount() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.requestUrl!!.queryParameter("password")) {
                null -> MockResponse().setResponseCode(404)
                "right" -> MockResponse().setBody("""{"user_info":{"status":"Active","exp_date":null}}""")
                else -> MockResponse().setBody("""{"user_info":{"auth":0}}""")
            }
        }
        TestSupport.usePanel(server)
        val cp = Robolectric.buildActivity(ChangePlaylistActivity::class.java).setup().get()
        TestSupport.waitUntil { cp.findViewById<View>(R.id.playlistProgress).visibility == View.GONE }
        cp.findViewById<View>(R.id.btnLogin).performClick()
        val intent = shadowOf(cp).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        assertTrue(cp.isFinishing)

        val a = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val prefs = TestSupport.prefs("UnitVPrefs")
        fun submit(password: String) {
            a.findViewById<EditText>(R.id.loginServer).setText("${server.hostName}:${server.port}")
            a.findViewById<EditText>(R.id.loginUsername).setText("demo")
            a.findViewById<EditText>(R.id.loginPassword).setText(password)
            a.findViewById<View>(R.id.loginButton).performClick()
        }
        submit(" ")
        assertEquals("Preencha servidor, usuário e senha.", ShadowToast.getTextOfLatestToast())
        submit("wrong")
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "Login inválido, bloqueado ou expirado." }
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(prefs.getBoolean("isLoggedIn", false))
        submit("right")
        TestSupport.waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        assertEquals(listOf("http://${server.hostName}:${server.port}", "demo", "right"),
            listOf("baseUrl", "username", "password").map { prefs.getString(it, null) })
        assertTrue(prefs.getBoolean("isLoggedIn", false))
        assertEquals(3, server.requestCount)
    }
}
