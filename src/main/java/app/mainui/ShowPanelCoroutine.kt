/*
 * A suspend lambda that, when launched, makes the held activity refresh its app info with the flag
 * true.
 */
package app.mainui

import com.example.unitv.activities.ChangePlaylistActivity
import kotlinx.coroutines.CoroutineScope

class ShowPanelCoroutine(
    @JvmField val activity: ChangePlaylistActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.refreshAppInfo(true)
    }
}
