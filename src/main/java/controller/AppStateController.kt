package controller

import com.example.unitv.activities.MainActivity
import com.example.unitv.utils.SessionStore
import com.example.unitv.utils.UserDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The home screen's stream loader: it reads the cached movies and hands them to the popular and
 * featured rows.
 */
class AppStateController(private val activity: MainActivity) {
    /**
     * The file read runs on the caller's dispatcher. Only the handover moves to Main, where the
     * rows' views may be touched.
     */
    suspend fun loadStreams() {
        // Without a cache the content load fills the rows once it has fetched the movies.
        val streams = UserDataRepository.loadVodStreams(activity) ?: return
        withContext(Dispatchers.Main) {
            SessionStore.vodStreams = streams
            activity.streamList = streams
            activity.loadPopularItems()
            activity.loadFeaturedItems()
        }
    }
}
