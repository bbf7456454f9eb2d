package app.mainui

import android.content.Intent
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.SplashActivity

/**
 * Splash actions run on the main looper: 1 opens the home screen and closes the splash.
 */
class SplashActionRunnable(private val activity: SplashActivity, private val mode: Int) : Runnable {
    override fun run() {
        // A posted action may run after the splash started closing; it is skipped then.
        if (activity.isFinishing) return
        // Modes other than 1 do nothing.
        when (mode) {
            1 -> {
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }
        }
    }
}
