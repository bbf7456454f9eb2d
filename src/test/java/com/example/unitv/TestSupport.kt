package com.example.unitv

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Shadows.shadowOf

/**
 * Helpers the tests share: the app's context, its stored settings and waiting for work that runs
 * on other threads.
 */
object TestSupport {
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Points the panel setting at the given server.
     */
    fun usePanel(server: MockWebServer) {
        prefs("UnitVPrefs").edit().putString("panel_url", server.url("/").toString()).commit()
    }

    /**
     * Logs in to the given Xtream server as the splash or the login screen would.
     */
    fun logIn(server: MockWebServer, username: String = "demo", password: String = "demo") {
        prefs("UnitVPrefs").edit().putString("baseUrl", server.url("/").toString())
            .putString("username", username).putString("password", password).commit()
    }

    /**
     * Runs the main looper until the condition holds, letting background threads finish their part.
     */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in $timeoutMs ms")
    }
}
