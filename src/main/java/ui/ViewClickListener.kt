package ui

import android.content.Intent
import android.view.View
import com.example.unitv.activities.CanaisActivity
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.FilmesActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.SearchActivity
import com.example.unitv.activities.SeriesActivity

/**
 * The home screen's menu buttons and panels; the mode names the button, grouped here by where it
 * leads (0-7 layout V2, 3 and 8-14 layout V3, 15-20 layout V1, 21-29 the V1 panels and V3 rows).
 */
class ViewClickListener(private val activity: MainActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any mode not listed, such as 19 or 24, refreshes the content.
        when (mode) {
            // Mode 3 opens live channels on both layout V2 and layout V3.
            0, 3, 15, 21 -> open(CanaisActivity::class.java)
            2, 8, 16, 26 -> open(FilmesActivity::class.java)
            4, 9, 17, 27 -> open(SeriesActivity::class.java)
            1, 10, 18 -> open(SearchActivity::class.java)
            5, 11, 25, 28 -> activity.showStreamingsDialog()
            6, 12, 22 -> activity.prefsHelper?.open()
            7, 13, 20 -> activity.showConfirmDialog()
            14 -> activity.showProfileDialogV3()
            23, 29 -> open(ChangePlaylistActivity::class.java)
            else -> activity.refreshContent(true)
        }
    }

    /**
     * Started from the activity's context, so no new-task flag is needed.
     */
    private fun open(target: Class<*>) {
        activity.startActivity(Intent(activity, target))
    }
}
