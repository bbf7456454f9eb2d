/*
 * Drives one RecyclerView in one of four fixed layouts, picked by viewType at construction:
 * home-menu categories (0), ranked VOD cards (1), episodes (2) and series cards (any other value).
 * Each bind casts the item at its position to the class that layout expects and fills the matching
 * holder. Category and VOD rows hand the adapter itself to their click and key listeners, while
 * episode and series rows hand on clickListener. Episode and series rows also read saved playback
 * progress from SharedPreferences at bind time to draw a progress bar.
 */
package app.mainui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.seriesui.EpisodeHolder
import app.seriesui.SeriesCardHolder
import app.seriesui.SeriesClickListener
import com.example.unitv.R
import com.example.unitv.models.Episode
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.example.unitv.utils.ItemClickListener
import com.example.unitv.utils.SeriesContinueEntry
import com.squareup.picasso.Picasso
import org.json.JSONObject
import ui.FocusChangeHandler

class MultiTypeAdapter private constructor(
    val viewType: Int,
    @JvmField val clickListener: Function1<*, *>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced as a whole by updateItems or by the list constructor. Every element must be of the
     * class that viewType expects, or binding throws ClassCastException.
     */
    var items: List<Any> = emptyList()

    /**
     * Every other constructor delegates here; only this one accepts an arbitrary list and
     * viewType, such as 0 or 2.
     */
    constructor(
        items: List<Any>,
        clickListener: Function1<*, *>,
        viewType: Int
    ) : this(viewType, clickListener) {
        this.items = items
    }

    /**
     * A plain function gives the series-card layout: 3 falls into the else branches.
     */
    constructor(clickListener: Function1<*, *>) : this(
        emptyList(),
        clickListener,
        viewType = 3
    )

    /**
     * A MainActivityCallback is passed to a Function1 parameter, so it is a subtype and this more
     * specific overload wins, giving the ranked VOD layout.
     */
    constructor(clickListener: MainActivityCallback) : this(
        emptyList(),
        clickListener,
        viewType = 1
    )

    /**
     * notifyDataSetChanged redraws every row because no diff is computed. The list is held by
     * reference, so later edits to it appear only after another notify.
     */
    fun updateItems(newSeries: List<Any>) {
        items = newSeries
        notifyDataSetChanged()
    }

    /**
     * Every branch returns items.size, so the count is the same in all modes.
     */
    override fun getItemCount() = when (viewType) {
        0 -> items.size
        1 -> items.size
        2 -> items.size
        else -> items.size
    }

    /**
     * The holder comes from the adapter's own viewType field. The per-row viewType parameter goes
     * unused because getItemViewType is not overridden, so it is always 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (this.viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.home_menu_item, parent, false)
                CategoryHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.stream5_item, parent, false)
                StreamCardHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.episode_item, parent, false)
                EpisodeHolder(this, view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.stream6_item, parent, false)
                SeriesCardHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val h = holder as CategoryHolder
                // Home-menu entries are StreamingItem objects carrying a drawable id and a title.
                val item = items[position] as StreamingItem
                h.icon.setImageResource(item.iconRes)
                h.label.text = item.title

                // The row itself takes focus, including in touch mode, so remote navigation lands
                // on it; the click and key listeners get the adapter and the item.
                h.itemView.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    setOnClickListener(ItemClickListener(4, this@MultiTypeAdapter, item))
                    setOnKeyListener(KeyPressListener(this@MultiTypeAdapter, item, 2))
                }
            }

            1 -> {
                val h = holder as StreamCardHolder
                val vod = items[position] as VodStream
                val context = h.itemView.context
                // The badge is position+1 clamped to 1..10, so positions 0 and 9 show 1 and 10,
                // and every later row repeats 10.
                val badgeNumber = (position + 1).coerceIn(1, 10)
                // Resolves a drawable named number_N at runtime; getIdentifier returns 0 when no
                // such resource exists.
                val badgeResId = context.resources.getIdentifier(
                    "number_$badgeNumber", "drawable", context.packageName
                )
                if (badgeResId != 0) {
                    h.numberBadge.setImageResource(badgeResId)
                }
                // A null, blank or literal "null" rating hides the label; otherwise " 8.1 " shows
                // as "★ 8.1". The ?. calls let layouts without the rating view still bind.
                val rating = vod.rating?.trim().orEmpty()
                if (rating.isEmpty() || rating.equals("null", ignoreCase = true)) {
                    h.rating?.visibility = View.GONE
                } else {
                    h.rating?.visibility = View.VISIBLE
                    h.rating?.text = "★ $rating"
                }
                val iconUrl = vod.streamIcon?.trim().orEmpty()
                val target = h.poster
                // The same empty-or-"null" test picks the fallback drawable instead of a Picasso
                // request.
                if (iconUrl.isEmpty() || iconUrl.equals("null", true)) {
                    target.setImageResource(R.drawable.no_data_bg)
                } else {
                    // Placeholder and error share the fallback image, so a slow or failed load
                    // looks like a missing icon; fit plus centerCrop fill the poster view.
                    Picasso.get().load(iconUrl).apply {
                        placeholder(R.drawable.no_data_bg)
                        error(R.drawable.no_data_bg)
                        fit()
                        centerCrop()
                    }.into(target)
                }
                // Listeners sit on the poster, not on the row, and use codes 5 and 3 where the
                // category row uses 4 and 2.
                target.apply {
                    isFocusable = true
                    setOnClickListener(ItemClickListener(5, this@MultiTypeAdapter, vod))
                    setOnKeyListener(KeyPressListener(this@MultiTypeAdapter, vod, 3))
                }
            }
            2 -> {
                val h = holder as EpisodeHolder

                val episode = items[position] as Episode

                val info = episode.info
                // Produces text such as "E3: Pilot" from episodeNum and title as they stand.
                val title = "E${episode.episodeNum}: ${episode.title}"
                h.title.text = title
                // A missing info object or plot falls back to a fixed Portuguese message.
                val plot = info?.plot ?: "Sinopse não disponível."
                h.plot.text = plot

                val imageUrl = info?.image

                val target = h.thumbnail
                // isNullOrBlank also counts whitespace-only URLs as missing; this layout applies
                // no fit or crop.
                if (!imageUrl.isNullOrBlank()) {
                    val placeholder = R.drawable.no_data_bg
                    Picasso.get().load(imageUrl)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(target)
                } else {
                    target.setImageResource(R.drawable.no_data_bg)
                }

                // Non-numeric or non-positive ids skip the resume lookup and hide the bar.
                val epId = episode.id.toIntOrNull()
                if (epId != null && epId > 0) {
                    // Position and duration are stored as ep_<id> and dur_ep_<id> in
                    // series_resume; absent keys read as 0.
                    val prefs = h.itemView.context.getSharedPreferences("series_resume", Context.MODE_PRIVATE)
                    val resumeMs = prefs.getLong("ep_$epId", 0L)
                    val totalMs = prefs.getLong("dur_ep_$epId", 0L)
                    // Both values must be positive, since a zero duration would make the division
                    // Infinity or NaN.
                    if (resumeMs > 0L && totalMs > 0L) {
                        val frac = resumeMs.toDouble() / totalMs.toDouble()
                        // Past 95% the episode counts as watched and shows no bar.
                        val watched = frac > 0.95
                        if (watched) {
                            h.progressBar.visibility = View.GONE
                        } else {
                            // Progress is in thousandths, at least 1 so that a started episode is
                            // visible: 30000 of 1800000 ms gives 16.67, which becomes 16.
                            val p = (frac * 1000).toInt().coerceIn(1, 1000)
                            h.progressBar.progress = p
                            h.progressBar.visibility = View.VISIBLE
                        }
                    } else {
                        h.progressBar.visibility = View.GONE
                    }
                } else {
                    h.progressBar.visibility = View.GONE
                }

                // Episodes use the constructor's clickListener rather than the adapter, with code
                // 7.
                h.itemView.setOnClickListener(ItemClickListener(7, clickListener, episode))
            }

            else -> {
                val h = holder as SeriesCardHolder
                val series = items[position] as Series

                h.name.text = series.name

                // Only a null or empty trimmed cover skips Picasso here.
                val coverUrl = series.cover?.trim()

                val target = h.cover
                if (!coverUrl.isNullOrEmpty()) {
                    // Exceptions thrown while building the request fall back to the default image;
                    // failed downloads are covered by error().
                    try {
                        Picasso.get().load(coverUrl).apply {
                            placeholder(R.drawable.no_data_bg)
                            error(R.drawable.no_data_bg)
                            fit()
                            centerCrop()
                        }.into(target)
                    } catch (e: Exception) {
                        target.setImageResource(R.drawable.no_data_bg)
                    }
                } else {
                    target.setImageResource(R.drawable.no_data_bg)
                }

                val sid = series.seriesId.toString()
                // Continue-watching entries are JSON strings keyed s_<seriesId> in
                // series_continue.
                val prefs = h.itemView.context.getSharedPreferences("series_continue", Context.MODE_PRIVATE)
                val raw = prefs.getString("s_$sid", null)
                // Malformed JSON yields a null entry instead of an exception, which leaves the bar
                // hidden. Missing fields take the defaults given to optString and optLong.
                val entry = raw?.let {
                    try {
                        val o = JSONObject(it)
                        SeriesContinueEntry(
                            seriesId = o.optString("seriesId", sid),
                            episodeId = o.optString("episodeId", ""),
                            positionMs = o.optLong("positionMs", 0L),
                            durationMs = o.optLong("durationMs", 0L),
                            updatedAt = o.optLong("updatedAt", 0L),
                            seriesName = o.optString("seriesName", null),
                            coverUrl = o.optString("coverUrl", null),
                            episodeTitle = o.optString("episodeTitle", null),
                        )
                    } catch (_: Exception) { null }
                }
                // Integer percent of the saved position, clamped to 0..100: 600000 of 2400000 ms
                // gives 25. No entry or a zero duration gives 0.
                val progressPct = if (entry != null && entry.durationMs > 0L) {
                    ((entry.positionMs * 100L) / entry.durationMs).toInt().coerceIn(0, 100)
                } else 0

                h.progressBar.apply {
                    // Below 1% the bar is hidden and reset to 0, so a recycled view does not keep
                    // an old value.
                    if (progressPct > 0) {
                        visibility = View.VISIBLE
                        max = 100
                        progress = progressPct
                    } else {
                        visibility = View.GONE
                        progress = 0
                    }
                }

                h.itemView.apply {
                    // Focus changes go to FocusChangeHandler(5); clicks pass the constructor's
                    // clickListener, the series and 1 to SeriesClickListener.
                    onFocusChangeListener = FocusChangeHandler(5)
                    setOnClickListener(SeriesClickListener(clickListener, series, 1))
                }
            }
        }
    }
}
