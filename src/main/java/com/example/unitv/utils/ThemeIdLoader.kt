package com.example.unitv.utils

import android.content.Context
import com.example.unitv.network.PanelClient
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Asks the panel which home theme to use; null when it does not answer with one.
 */
class ThemeIdLoader(private val context: Context) : suspend (CoroutineScope) -> Int? {
    override suspend fun invoke(scope: CoroutineScope): Int? {
        // A missing key or a non-number fails getInt. org.json still accepts a numeric string such
        // as "3".
        val body = PanelClient.get(context, "/api/theme") ?: return null
        return try { JSONObject(body).getInt("theme_id") } catch (e: Exception) { null }
    }
}
