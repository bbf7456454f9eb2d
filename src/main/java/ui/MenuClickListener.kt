package ui

import android.view.View
import com.example.unitv.activities.MainActivity

/**
 * Layout V1's last menu button (5, settings) and profile icon (6).
 */
class MenuClickListener(private val activity: MainActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            // Any mode other than 5 opens the profile; a null prefsHelper makes the click do
            // nothing.
            5 -> activity.prefsHelper?.open()
            else -> activity.showProfileDialogV1()
        }
    }
}
