/*
 * Turns a list of VodStream channels into numbered text rows. Each row gets focus and key
 * listeners that are given this adapter and the row's holder. Choosing a row goes through
 * selectItem, which records the position and then hands the row's stream to onSelect. Replacing
 * the list clears the recorded position.
 */
package navigation

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mainui.FocusListener
import app.mainui.KeyPressListener
import com.example.unitv.R
import com.example.unitv.models.VodStream

/**
 * The channel list of the live screen: it keeps the focused row and plays the row chosen with
 * centre / Enter or a click.
 */
class NavigationState(private val onSelect: (VodStream) -> Unit) : RecyclerView.Adapter<NavigationState.ChannelHolder>() {
    var items: List<VodStream> = emptyList()
    /**
     * Index of the last chosen row; it is NO_POSITION until a row is chosen and again after each
     * updateItems.
     */
    @JvmField var position = RecyclerView.NO_POSITION

    class ChannelHolder(val text: TextView) : RecyclerView.ViewHolder(text), ItemProvider, StreamItemHolder

    fun updateItems(channels: List<VodStream>) {
        items = channels
        position = RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false) as TextView
        return ChannelHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelHolder, position: Int) {
        // Rows count from one, so item 0 reads "1. name"; a null name leaves only the number.
        holder.text.text = "${position + 1}. ${items[position].name.orEmpty()}"
        holder.text.onFocusChangeListener = FocusListener(2, this, holder)
        holder.text.setOnKeyListener(KeyPressListener(this, holder, 4))
        // The position is read when the row is clicked, not captured at bind time.
        holder.text.setOnClickListener { selectItem(holder.bindingAdapterPosition, this) }
    }

    companion object {
        @JvmStatic
        fun selectItem(position: Int, state: NavigationState) {
            state.position = position
            state.onSelect(state.items[position])
        }
    }
}
