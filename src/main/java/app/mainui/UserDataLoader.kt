/*
 * Fetches account info and content lists from the server whose address and credentials are stored
 * in shared preferences, caches them on the IO dispatcher, then runs a display step on the main
 * dispatcher. Missing credentials or address lead to a login step instead, and any thrown error
 * leads to an error step. When notifyUi is true, a loading-hide step runs at every exit.
 */
package app.mainui

import android.content.Context
import com.example.unitv.activities.MainActivity
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserApiResponse
import com.example.unitv.network.RetrofitClient
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadUserData(activity: MainActivity, notifyUi: Boolean) {
    try {
        try {
            val prefs = activity.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
            val username = prefs.getString("username", "") ?: ""
            val password = prefs.getString("password", "") ?: ""
            val baseUrl = prefs.getString("baseUrl", null)
            // Absent preferences read as "" or null, so a missing value and an empty one both lead
            // to the login redirect.
            if (username.isEmpty() || password.isEmpty() || baseUrl.isNullOrEmpty()) {
                withContext(Dispatchers.Main, RedirectToLoginCoroutine(activity))
                return
            }

            RetrofitClient.configureRetrofit(baseUrl)
            val api = RetrofitClient.api
            val gson = Gson()
            // List is covariant, so this one empty list can stand in for every content list type
            // below.
            val empty = emptyList<Nothing>()

            val userInfoResp = api.getUserInfo(username, password)
            // The body is read only for a successful response; a JSON parse error throws into the
            // outer catch and shows the load error.
            val userInfo = userInfoResp.body()?.takeIf { userInfoResp.isSuccessful }?.let { body ->
                gson.fromJson(body.string(), UserApiResponse::class.java).userInfo
            }

            // Without account info nothing is loaded and no message is shown
            if (userInfo == null) {
                return
            }

            // Each content request falls back to an empty list on failure
            val liveCategories = try { api.getLiveCategories(username, password).body() ?: empty } catch (_: Exception) { empty }
            val liveStreams = try { api.getLiveStreams(username, password).body() ?: empty } catch (_: Exception) { empty }
            val vodCategories = try { api.getVodCategories(username, password).body() ?: empty } catch (_: Exception) { empty }
            val vodStreams = try { api.getVodStreams(username, password).body() ?: empty } catch (_: Exception) { empty }
            val seriesCategories = try {
                // Series categories are rebuilt as SeriesCategory objects from their id, name and
                // parent id before caching.
                api.getSeriesCategories(username, password).body()?.map { SeriesCategory(it.categoryId, it.categoryName, it.parentId) } ?: empty
            } catch (_: Exception) { empty }
            val seriesStreams = try { api.getSeries(username, password).body() ?: empty } catch (_: Exception) { empty }

            // withContext suspends until caching finishes, so the display step starts only after
            // it.
            withContext(Dispatchers.IO,
                CacheContentCoroutine(activity, userInfo, liveCategories, liveStreams, vodCategories, vodStreams, seriesCategories, seriesStreams)
            )
            withContext(Dispatchers.Main, ShowContentCoroutine(activity))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ShowLoadErrorCoroutine(activity))
        }
    } finally {
        // The finally also runs on the early returns above, so the loading state is cleared even
        // when nothing is shown.
        if (notifyUi) withContext(Dispatchers.Main, HideLoadingCoroutine(activity))
    }
}
