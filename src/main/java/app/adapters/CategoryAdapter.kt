/*
 * Binds categories into text rows and tracks one selected row. A click moves the selection,
 * redraws the old and new rows, and passes the clicked category to the callback that the owning
 * screen supplied. Focus changes on each row go to FocusListener with mode 4.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragments.TextViewHolder
import app.mainui.FocusListener
import app.models.Category
import com.example.unitv.R

/**
 * The category column of the content screens; the chosen row stays highlighted and is handed to
 * the callback.
 */
class CategoryAdapter(
    private var items: ArrayList<Category>,
    private val callback: (Any) -> Any?
) : RecyclerView.Adapter<TextViewHolder>() {
    /**
     * NO_POSITION means no row is highlighted until the first click.
     */
    @JvmField var selectedPosition = RecyclerView.NO_POSITION
    @JvmField var recyclerView: RecyclerView? = null

    fun updateItems(newItems: ArrayList<Category>) {
        items = newItems
        // Replaces the list without touching selectedPosition, so the highlight stays on the same
        // index whatever category now sits there.
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false) as TextView
        return TextViewHolder(view)
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        val category = items[position]
        holder.textView.text = category.categoryName
        holder.textView.isSelected = position == selectedPosition
        holder.textView.onFocusChangeListener = FocusListener(4, holder, this)
        holder.textView.setOnClickListener {
            val previous = selectedPosition
            // Read at click time, because the position captured at bind time can be stale once
            // items change.
            selectedPosition = holder.bindingAdapterPosition
            notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
            callback(items[selectedPosition])
        }
    }
}
