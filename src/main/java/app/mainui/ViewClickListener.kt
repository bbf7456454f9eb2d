/*
 * One listener class serves the home tiles by mode: it opens ChangePlaylistActivity, calls
 * refreshContent(true), or opens one of three dialogs on MainActivity. Any mode above 3 falls
 * through to the V3 profile dialog.
 */
package app.mainui

import android.content.Intent
import android.view.View
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.MainActivity

/**
 * The home tiles that MainUiInitializer wires: 0-3 the V2 tiles, 4 the V3 profile row.
 */
class ViewClickListener(private val activity: MainActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> activity.startActivity(Intent(activity, ChangePlaylistActivity::class.java))
            1 -> activity.refreshContent(true)
            2 -> activity.showProfileDialogV2()
            3 -> activity.showStreamingsDialog()
            else -> activity.showProfileDialogV3()
        }
    }
}
