/*
 * Copies the session's series and movies onto MainActivity before refreshing the expiry date and
 * the popular, featured and recent rows, so it belongs after SessionStore is filled.
 */
package app.mainui

import com.example.unitv.activities.MainActivity
import com.example.unitv.utils.SessionStore
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the content that was just loaded into the session.
 */
class ShowContentCoroutine(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.seriesList = SessionStore.seriesList
        activity.streamList = SessionStore.vodStreams.orEmpty()
        activity.updateExpiryDate()
        activity.loadPopularItems()
        activity.loadFeaturedItems()
        activity.loadRecentItems()
    }
}
