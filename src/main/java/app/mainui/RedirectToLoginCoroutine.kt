/*
 * Opens LoginActivity and finishes MainActivity, so Back from the login screen does not return to
 * the home screen.
 */
package app.mainui

import android.content.Intent
import com.example.unitv.activities.LoginActivity
import com.example.unitv.activities.MainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * No stored credentials: the user logs in again.
 */
class RedirectToLoginCoroutine(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.startActivity(Intent(activity, LoginActivity::class.java))
        activity.finish()
    }
}
