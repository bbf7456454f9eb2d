/*
 * Tests SplashActivity's routing and XcCredentialCheck against a MockWebServer. serve() makes
 * /api/app_info answer 403 or a given panel body, and makes every other path answer with the body
 * stored for the request's username parameter. playlists() builds a panel "result" array whose
 * URLs point back at the same server, so any playlist login would raise the request count.
 */
package com.example.unitv

import app.mainui.XcCredentialCheck
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.SplashActivity
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * An Active account with a string expiry, used as the accepted case in both the panel test and the
 * check test.
 */
private const val ACTIVE = """{"user_info":{"status":"Active","exp_date":"4102444800"}}"""

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /** The panel answers [panel]; Xtream answers each username from [users]. */
    private fun serve(panel: String?, users: Map<String, String> = emptyMap()) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when {
                !request.path!!.startsWith("/api/app_info") ->
                    MockResponse().setBody(users[request.requestUrl!!.queryParameter("username")].orEmpty())
                panel == null -> MockResponse().setResponseCode(403)
                else -> MockResponse().setBody(panel)
            }
        }
        TestSupport.usePanel(server)
    }

    /**
     * Each entry's id is its index; the username comes from the argument, and the password is
     * fixed to "pw".
     */
    private fun playlists(vararg users: String) = users.mapIndexed { i, u ->
        """{"id":$i,"url":"${server.url("/get.php?username=$u&password=pw")}"}"""
    }.joinToString(",", "[", "]")

    private fun startedBy(a: SplashActivity): String? {
        // peek waits without popping, then the next call pops, so the class returned is the first
        // activity the splash started.
        TestSupport.waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity.component?.className
    }

    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun panelRefusingOpensChangePlaylist() {
        serve(null)
        // With the panel refusing, the splash goes to the chooser after a single panel request.
        assertEquals(ChangePlaylistActivity::class.java.name, startedBy(splash()))
        assertEquals("/api/app_info", server.takeRequest().requestUrl!!.encodedPath)
    }

    @Test
    fun expiredSubscriptionIsRefusedBeforeAnyLogin() {
        serve("""{"expiredDate":"2020-01-31","result":${playlists("good")}}""", mapOf("good" to ACTIVE))
        assertEquals(ChangePlaylistActivity::class.java.name, startedBy(splash()))
        assertEquals("Sua assinatura expirou.", ShadowToast.getTextOfLatestToast())
        // Only the panel request was made: the expired date stops the splash before the "good"
        // playlist is tried, even though that account is active.
        assertEquals(1, server.requestCount)
        assertFalse(TestSupport.prefs("UnitVPrefs").getBoolean("isLoggedIn", false))
    }

    @Test
    fun credentialCheckRefusesBlockedInactiveAndExpiredAccounts() {
        val bodies = mapOf("ok" to ACTIVE, "blocked" to "User blocked", "off" to """{"user_info":{"status":"Disabled"}}""",
            "old" to """{"user_info":{"status":"Active","exp_date":1000}}""")
        serve(null, bodies)
        // Each key is checked as a username against the server root, blocking on the suspending
        // check().
        val results = bodies.keys.associateWith {
            runBlocking { XcCredentialCheck(server.url("/").toString(), it, "pw", TestSupport.context).check() }
        }
        // Only "ok" passes. A plain-text body, a status other than Active and an exp_date of 1000
        // are each refused.
        assertEquals(mapOf("ok" to true, "blocked" to false, "off" to false, "old" to false), results)
    }
}
