package app.mainui

import androidx.recyclerview.widget.RecyclerView

/**
 * Brings a home row back to its first item; mode 1 also gives that item the focus.
 */
class ScrollToTopRunnable(private val list: RecyclerView, private val mode: Int) : Runnable {
    override fun run() {
        list.scrollToPosition(0)
        // The first item's holder exists only after layout; if it doesn't exist yet, no focus is
        // given.
        if (mode == 1) list.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
    }
}
