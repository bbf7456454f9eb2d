/*
 * Runs get_series_info for one series and flattens the per-season episode lists into one list,
 * giving each episode a "series" stream URL. It then stores the info on the fragment and shows the
 * episodes on the main thread. An exception or a null body leaves both the info and the episodes
 * null.
 */
package app.fragments

import com.example.unitv.network.RetrofitClient
import com.example.unitv.network.XtreamApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches a series' episodes (get_series_info) and hands them, ready to play, to the detail screen.
 */
class LoadEpisodesCoroutine(
    private val api: XtreamApi,
    private val username: String,
    private val password: String,
    private val seriesId: Int,
    private val fragment: SeriesDetailFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val info = try { api.getSeriesInfo(username, password, seriesId).body() } catch (e: Exception) { null }
        val episodes = info?.episodes?.values?.flatten()?.onEach {
            it.streamUrl = RetrofitClient.streamUrl(fragment.requireContext(), "series", it.id, it.containerExtension)
        }
        withContext(Dispatchers.Main) {
            fragment.seriesInfo = info
            fragment.showEpisodes(episodes)
        }
    }
}
