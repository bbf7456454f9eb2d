/*
 * A suspend lambda that, when run in a coroutine, calls ChangePlaylistActivity.loadAppInfo for the
 * held activity with the flag set to true.
 */
package app.mainui

import com.example.unitv.activities.ChangePlaylistActivity
import kotlinx.coroutines.CoroutineScope

class LoadPanelCoroutine(
    @JvmField val activity: ChangePlaylistActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ChangePlaylistActivity.loadAppInfo(activity, true)
    }
}
