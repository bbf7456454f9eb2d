/*
 * Caches the icon and title views of a home-menu row so that MultiTypeAdapter in mode 0 can fill
 * them without repeated lookups.
 */
package app.mainui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R

class CategoryHolder(v: View) : RecyclerView.ViewHolder(v) {
    val icon: ImageView = v.findViewById(R.id.ivIcon)
    val label: TextView = v.findViewById(R.id.ivItemTitle)
}
