package app.seriesui

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mainui.MultiTypeAdapter
import com.example.unitv.R

/**
 * An episode row: title, plot, thumbnail and how much of it was watched.
 */
class EpisodeHolder(val adapter: MultiTypeAdapter, view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Views are looked up once per holder; a layout missing any of these ids throws when the
     * holder is built.
     */
    val title: TextView = view.findViewById(R.id.episode_title)
    val plot: TextView = view.findViewById(R.id.episode_plot)
    val thumbnail: ImageView = view.findViewById(R.id.episode_thumbnail)
    val progressBar: ProgressBar = view.findViewById(R.id.episode_progress)
}
