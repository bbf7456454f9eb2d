/*
 * Holds the icon view and an optional subtitle view for one RecyclerView item, both looked up once
 * when the holder is created.
 */
package app.mainui

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

class ItemViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(R.id.imageViewLogo)
    val subtitleView: TextView? = try { view.findViewById(R.id.textViewDescription) } catch (_: Exception) { null }
}
