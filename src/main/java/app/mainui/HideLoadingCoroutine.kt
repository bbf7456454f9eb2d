/*
 * Calls MainActivity.hideLoading when launched as a coroutine block, ending the home screen's
 * loading state.
 */
package app.mainui

import com.example.unitv.activities.MainActivity
import kotlinx.coroutines.CoroutineScope

class HideLoadingCoroutine(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.hideLoading()
    }
}
