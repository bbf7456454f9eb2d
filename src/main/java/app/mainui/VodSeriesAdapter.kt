/*
 * Binds VOD streams or series into poster cards, in a mode fixed at construction by type. Both
 * modes inflate default_item but wrap it in different holders, so items must be VodStream in mode
 * 0 and Series otherwise. Images load through Picasso, and focus, click and key listeners attach
 * to the poster image rather than the row, each receiving the adapter itself and the bound item.
 * Nothing here calls notifyDataSetChanged, so code that assigns items must notify the adapter
 * itself.
 */
package app.mainui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.example.unitv.utils.ItemClickListener
import com.squareup.picasso.Picasso

/**
 * VOD/Series data source for stream browsing. type=0 → VOD, type=1 → Series.
 */
class VodSeriesAdapter private constructor(
    val type: Int,
    @JvmField val focusCallback: Function1<*, *>,
    @JvmField val clickCallback: Function1<*, *>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Cast per position during binding; an element of the wrong class for the mode throws
     * ClassCastException.
     */
    var items: List<Any> = emptyList()

    /**
     * The focus callback comes first and the click callback second; both reach the private
     * constructor unchanged.
     */
    constructor(focusCallback: MainActivityCallback, clickCallback: MainActivityCallback) : this(0, focusCallback, clickCallback)

    // The trailing byte only selects the series variant.
    constructor(focusCallback: MainActivityCallback, clickCallback: MainActivityCallback, marker: Byte) : this(1, focusCallback, clickCallback)

    override fun getItemCount(): Int = items.size

    /**
     * The mode comes from type rather than viewType, because getItemViewType is not overridden and
     * every row in one adapter uses the same holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.default_item, parent, false)
                ItemViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.default_item, parent, false)
                SeriesPosterHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                val ih = holder as ItemViewHolder
                val vod = items[position] as VodStream
                // The rating is trimmed; a missing value or the literal text "null" hides the
                // subtitle, while " 7.5 " shows as "★ 7.5".
                val rating = vod.rating?.let { it.trim().toString() } ?: ""
                if (rating.isEmpty() || rating.equals("null", ignoreCase = true)) {
                    ih.subtitleView?.visibility = View.GONE
                } else {
                    ih.subtitleView?.visibility = View.VISIBLE
                    ih.subtitleView?.text = "★ $rating"
                }
                // The same empty-or-"null" rule decides between the fallback drawable and a
                // network load.
                val iconUrl = vod.streamIcon?.let { it.trim().toString() } ?: ""
                val iv = ih.iconView
                if (iconUrl.isEmpty() || iconUrl.equals("null", ignoreCase = true)) {
                    iv.setImageResource(R.drawable.no_data_bg)
                } else {
                    // Placeholder and error share the fallback image; fit with centerCrop fills
                    // the image view.
                    Picasso.get().load(iconUrl).apply {
                        placeholder(R.drawable.no_data_bg)
                        error(R.drawable.no_data_bg)
                        fit()
                        centerCrop()
                    }.into(iv)
                }
                // The row gives up focus so that D-pad focus, clicks and key presses all land on
                // the image. The listener codes are 0, 2 and 0 here, and 1, 3 and 1 in the series
                // branch.
                holder.itemView.isFocusable = false
                iv.isFocusable = true
                iv.isFocusableInTouchMode = true
                iv.setOnFocusChangeListener(FocusListener(0, this, vod))
                iv.setOnClickListener(ItemClickListener(2, this, vod))
                iv.setOnKeyListener(KeyPressListener(this, vod, 0))
            }
            else -> {
                val sh = holder as SeriesPosterHolder
                val series = items[position] as Series
                // Series ratings follow the same hide-or-"★" rule as VOD ratings, using the
                // holder's optional rating view.
                val rating = series.rating?.let { it.trim().toString() } ?: ""
                if (rating.isEmpty() || rating.equals("null", ignoreCase = true)) {
                    sh.rating?.visibility = View.GONE
                } else {
                    sh.rating?.visibility = View.VISIBLE
                    sh.rating?.text = "★ $rating"
                }
                val coverUrl = series.cover.trim().toString()
                val iv = sh.poster
                // An empty or "null" cover shows the fallback drawable; anything else goes to
                // Picasso.
                if (coverUrl.isEmpty() || coverUrl.equals("null", ignoreCase = true)) {
                    iv.setImageResource(R.drawable.no_data_bg)
                } else {
                    Picasso.get().load(coverUrl).apply {
                        placeholder(R.drawable.no_data_bg)
                        error(R.drawable.no_data_bg)
                        fit()
                        // Scale inside the bounds; not allowed once center-crop is set.
                        centerInside()
                    }.into(iv)
                }
                // As in the VOD branch, focus moves from the row to the poster, and the listeners
                // there receive the adapter and the series.
                sh.itemView.isFocusable = false
                iv.isFocusable = true
                iv.isFocusableInTouchMode = true
                iv.setOnFocusChangeListener(FocusListener(1, this, series))
                iv.setOnClickListener(ItemClickListener(3, this, series))
                iv.setOnKeyListener(KeyPressListener(this, series, 1))
            }
        }
    }
}
