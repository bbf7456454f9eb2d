/*
 * Caches the poster image and optional rating text of a series card for VodSeriesAdapter's series
 * mode. rating is null when its lookup throws, and binders use ?. calls.
 */
package app.mainui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

class SeriesPosterHolder(view: View) : RecyclerView.ViewHolder(view) {
    val poster: ImageView = view.findViewById(R.id.ivItemIcon)
    val rating: TextView? = try { view.findViewById(R.id.tv_item_rating) } catch (_: Exception) { null }
}
