package app.mainui

import android.content.Intent
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

/**
 * The home screen's row callbacks: 0 the account state changed, 1 open a recent series, 2 a recent
 * series has focus, 3 and 5 play a movie, 4 a featured movie has focus.
 */
class MainActivityCallback(private val activity: MainActivity, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> activity.updateExpiryDate()
            1 -> activity.startActivity(Intent(activity, InfoSeriesActivity::class.java).putExtra("serie", value as Series))
            2 -> {
                val series = value as Series
                activity.v3Binding?.titleText?.text = series.name.orEmpty()
                activity.v3Binding?.synopsisText?.text = series.plot.orEmpty()
            }
            4 -> activity.showFeaturedStream(value as VodStream)
            else -> activity.startActivity(VodPlayerActivity.intentFor(activity, value as VodStream))
        }
    }
}
