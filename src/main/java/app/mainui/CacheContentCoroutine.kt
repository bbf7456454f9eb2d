/*
 * Stores one fetched batch of content. The account info and all seven lists go to the persistent
 * cache, then the user info, the category lists, the series and the movies are copied into
 * SessionStore, where ShowContentCoroutine reads the series and movie lists.
 */
package app.mainui

import com.example.unitv.activities.MainActivity
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.StreamCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodStream
import com.example.unitv.utils.SessionStore
import com.example.unitv.utils.UserDataRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Stores freshly fetched content in the cache and in the session.
 */
class CacheContentCoroutine(
    private val activity: MainActivity,
    private val userInfo: UserInfo,
    private val liveCategories: List<StreamCategory>,
    private val liveStreams: List<VodStream>,
    private val vodCategories: List<StreamCategory>,
    private val vodStreams: List<VodStream>,
    private val seriesCategories: List<SeriesCategory>,
    private val seriesStreams: List<Series>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        UserDataRepository.saveUserInfo(activity, userInfo)
        UserDataRepository.saveContent(activity, liveCategories, liveStreams, vodCategories, vodStreams, seriesCategories, seriesStreams)
        // Live streams go to the cache but not to the session; the channel list loads them from
        // UserDataRepository.
        SessionStore.userInfo = userInfo
        SessionStore.liveCategories = liveCategories
        SessionStore.vodCategories = vodCategories
        SessionStore.seriesCategories = seriesCategories
        SessionStore.seriesList = seriesStreams
        SessionStore.vodStreams = vodStreams
    }
}
