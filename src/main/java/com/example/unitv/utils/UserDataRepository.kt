/*
 * Caches the account and the server's content as JSON files in the app's files directory, one file
 * per key. The files are written by save and read back by load, and any missing or unreadable file
 * reads as null. The object also reads the favourites, the series-continue order and the stored
 * base URL from preferences, and lends its Gson to the player for the continue entries.
 */
package com.example.unitv.utils

import android.content.Context
import app.models.Category
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.StreamCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodStream
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import java.io.File

/**
 * The account and content last fetched from the Xtream server, kept as JSON files so the next start
 * shows them without a network round trip.
 */
object UserDataRepository {
    val gson = Gson()

    /**
     * For example, key "series" maps to filesDir/cache_series.json.
     */
    private fun file(context: Context, key: String) = File(context.filesDir, "cache_$key.json")

    /**
     * Reified so the TypeToken keeps the list's element type; a missing file gives null, and a
     * parse or read failure is swallowed as null.
     */
    private inline fun <reified T> load(context: Context, key: String): T? = try {
        val f = file(context, key)
        if (f.exists()) gson.fromJson<T>(f.readText(), object : TypeToken<T>() {}.type) else null
    } catch (e: Exception) {
        null
    }

    /**
     * Each write replaces the whole file; there is no catch here, so a write failure reaches the
     * caller.
     */
    private fun save(context: Context, key: String, value: Any) = file(context, key).writeText(gson.toJson(value))

    fun saveUserInfo(context: Context, info: UserInfo) = save(context, "user_info", info)

    /**
     * Six files are written one after another; if one fails, those before it are already updated.
     */
    fun saveContent(
        context: Context,
        liveCategories: List<StreamCategory>,
        liveStreams: List<VodStream>,
        vodCategories: List<StreamCategory>,
        vodStreams: List<VodStream>,
        seriesCategories: List<SeriesCategory>,
        series: List<Series>
    ) {
        save(context, "live_categories", liveCategories)
        save(context, "live_streams", liveStreams)
        save(context, "vod_categories", vodCategories)
        save(context, "vod_streams", vodStreams)
        save(context, "series_categories", seriesCategories)
        save(context, "series", series)
    }

    fun loadUserInfo(context: Context): UserInfo? = load(context, "user_info")
    fun loadLiveCategories(context: Context): List<StreamCategory>? = load(context, "live_categories")
    fun loadLiveStreams(context: Context): List<VodStream>? = load(context, "live_streams")
    fun loadVodCategories(context: Context): List<StreamCategory>? = load(context, "vod_categories")
    fun loadVodStreams(context: Context): List<VodStream>? = load(context, "vod_streams")
    fun loadSeriesCategories(context: Context): List<SeriesCategory>? = load(context, "series_categories")
    fun loadSeriesList(context: Context): List<Series>? = load(context, "series")

    /**
     * Same files as loadSeriesList and loadSeriesCategories, under the names other callers use;
     * the series categories are returned as Category.
     */
    fun getCachedSeries(context: Context): List<Series>? = loadSeriesList(context)
    fun getCachedCategories(context: Context): List<Category>? = loadSeriesCategories(context)

    /**
     * Ids of the favourite series.
     */
    fun loadFavorites(context: Context): List<String> = FavoritesUtil.getFavoriteSeriesIds(context).toList()

    /**
     * Ids of the series being watched, most recent first, as the player stores them.
     */
    fun loadRecentItems(context: Context): List<String> {
        val raw = context.getSharedPreferences("series_continue", Context.MODE_PRIVATE).getString("order", "[]")
        // A corrupt order reads as empty instead of failing.
        val array = try { JSONArray(raw) } catch (e: Exception) { JSONArray() }
        return List(array.length()) { array.optString(it) }
    }

    /**
     * The state line of the home screen: the server the user is logged in to.
     */
    fun stateText(context: Context): String {
        val prefs = context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val host = android.net.Uri.parse(prefs.getString("baseUrl", "") ?: "").host ?: return ""
        return "Servidor: $host"
    }
}
