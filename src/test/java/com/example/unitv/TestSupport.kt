package com.example.unitv

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.models.Series
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Helpers the tests share: the app's context, its stored settings and waiting for work that runs
 * on other threads.
 */
object TestSupport {
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * AndroidX keeps its view-model factory, with the Application of the first test that used it,
     * in a static; a device has one Application, each test here its own, so the view models of a
     * later test would read an earlier test's files.
     */
    fun forgetViewModelFactory() {
        // The field is static, so the receiver is null; clearing it makes the next factory request
        // build one with the current test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
    }

    /**
     * Points the panel setting at the given server.
     */
    fun usePanel(server: MockWebServer) {
        // commit writes before returning, so the screen started next reads the new value.
        prefs("UnitVPrefs").edit().putString("panel_url", server.url("/").toString()).commit()
    }

    /**
     * Stores an Xtream login to the given server as the login screen leaves it once the panel has
     * let the device in; the tests of the screens behind the licence begin here.
     */
    fun logIn(server: MockWebServer, username: String = "demo", password: String = "demo") {
        prefs("UnitVPrefs").edit().putString("baseUrl", server.url("/").toString())
            .putString("username", username).putString("password", password).putBoolean("isLoggedIn", true).commit()
    }

    /**
     * Checks that the activity opened the detail screen of the given series.
     */
    fun assertOpenedSeries(activity: Activity, seriesId: Int) {
        // This is null when nothing was started, and the next line then throws.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(InfoSeriesActivity::class.java.name, intent.component!!.className)
        // A missing or non-Series extra makes the cast throw.
        assertEquals(seriesId, (intent.getSerializableExtra("serie") as Series).seriesId)
    }

    /**
     * Runs the main looper until the condition holds, letting background threads finish their part.
     */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Tasks already posted to the main thread run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The sleep gives background threads time to post their results before the looper runs
            // again.
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in $timeoutMs ms")
    }

    /**
     * Like waitUntil, but the clock moves on at each step: lists filled by a coroutine are laid out
     * on a later frame, and the player only advances with the clock.
     */
    fun settle(condition: () -> Boolean) = waitUntil {
        // Each pass idles the looper, then moves the clock 20 ms, so frames and delayed posts come
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }
}

/** A list's row, once it is laid out. */
fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

/** The texts of a list whose rows are text views. */
fun RecyclerView.texts() = (0 until adapter!!.itemCount).map { (row(it) as TextView).text.toString() }
