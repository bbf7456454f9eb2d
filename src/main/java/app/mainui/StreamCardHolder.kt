/*
 * Caches the poster, rank-number badge and optional rating views of a VOD card for
 * MultiTypeAdapter's mode 1. rating becomes null when its lookup throws, so binders reach it
 * through ?. calls.
 */
package app.mainui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

class StreamCardHolder(view: View) : RecyclerView.ViewHolder(view) {
    val poster: ImageView = view.findViewById(R.id.ivItemIcon)
    val numberBadge: ImageView = view.findViewById(R.id.numberBadge)
    val rating: TextView? = try { view.findViewById(R.id.tv_item_rating) } catch (_: Exception) { null }
}
