/*
 * Looks up the card's three views once, when the holder is made, so binding can set them without
 * further lookups; the layout must contain all three ids, or construction throws.
 */
package app.seriesui

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

/**
 * A series card: cover, name and the continue-watching bar.
 */
class SeriesCardHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.series_card_name)
    val cover: ImageView = view.findViewById(R.id.series_card_cover)
    val progressBar: ProgressBar = view.findViewById(R.id.series_card_progress)
}
