package app.mainui

import android.content.Intent
import com.example.unitv.R
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.squareup.picasso.Picasso

/**
 * The home screen's row callbacks: 0 the account state changed, 1 open a recent series, 2 a recent
 * series has focus, 3 and 5 play a movie, 4 a featured movie has focus.
 */
class MainActivityCallback(private val activity: MainActivity, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Any mode not listed, including 3 and 5, plays the value as a movie.
        when (mode) {
            0 -> activity.updateExpiryDate()
            // The "serie" extra key must match what InfoSeriesActivity reads.
            1 -> activity.startActivity(Intent(activity, InfoSeriesActivity::class.java).putExtra("serie", value as Series))
            2 -> {
                val series = value as Series
                // Without the V3 panel, focus on a series does nothing.
                val panel = activity.v3Binding ?: return
                // The panel leaves the movie: a synopsis still loading for it must not land here.
                activity.selectedStreamId = -1
                panel.titleText.text = series.name.orEmpty()
                panel.synopsisText.text = series.plot.orEmpty()
                val rating = series.rating?.trim().orEmpty()
                // Example: "7.5" shows "★ 7.5"; a blank rating or the text "null" shows a single
                // space.
                panel.metaText.text = if (rating.isEmpty() || rating.equals("null", true)) " " else "\u2605 $rating"
                val cover = series.cover.trim()
                // Picasso rejects an empty path, so an empty cover uses the icon without a
                // request.
                if (cover.isEmpty()) panel.posterImage.setImageResource(R.drawable.ic_launcher_foreground)
                else Picasso.get().load(cover).placeholder(R.drawable.ic_launcher_foreground)
                    .error(R.drawable.ic_launcher_foreground).fit().centerCrop().into(panel.posterImage)
            }
            4 -> activity.showFeaturedStream(value as VodStream)
            else -> activity.startActivity(VodPlayerActivity.intentFor(activity, value as VodStream))
        }
    }
}
