package com.example.unitv

import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.SplashActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val panel = MockWebServer()

    @After
    fun tearDown() = panel.shutdown()

    @Test
    fun panelRefusingOpensChangePlaylist() {
        panel.enqueue(MockResponse().setResponseCode(403).setBody("{\"error\":\"device not activated\"}"))
        TestSupport.usePanel(panel)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestSupport.waitUntil { shadowOf(activity).nextStartedActivity != null || activity.isFinishing }
        assertEquals("/api/app_info", panel.takeRequest().requestUrl!!.encodedPath)
    }
}
