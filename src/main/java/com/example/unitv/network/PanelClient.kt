package com.example.unitv.network

import android.content.Context
import com.example.unitv.R
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * The device panel (activation, playlists and theme). Its address is the panel_url setting: the
 * preference when one is stored, else the string resource.
 */
object PanelClient {
    /**
     * Ten seconds each for connect and read, so an unreachable panel answers null within a bounded
     * wait.
     */
    private val http = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()

    fun panelUrl(context: Context): String =
        context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).getString("panel_url", null)
            ?: context.getString(R.string.panel_url)

    /**
     * The body of a successful answer, or null when the panel refuses or cannot be reached.
     */
    fun get(context: Context, path: String): String? = try {
        // The trailing slash is cut, so "<panel>/" plus "/api/theme" does not give a double slash.
        // execute blocks and must run off the main thread.
        http.newCall(Request.Builder().url(panelUrl(context).trimEnd('/') + path).build()).execute().use {
            if (it.isSuccessful) it.body?.string() else null
        }
    } catch (e: Exception) {
        // Any failure, including a malformed panel_url, returns null just like a refusal.
        null
    }
}
