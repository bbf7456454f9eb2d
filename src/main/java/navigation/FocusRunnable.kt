package navigation

import android.view.View
import app.adapters.CategoryAdapter

/**
 * Applies a category row's highlight once its list has finished laying out.
 */
class FocusRunnable(
    private val view: View,
    private val hasFocus: Boolean,
    private val item: SelectableItem,
    private val adapter: CategoryAdapter
) : Runnable {
    override fun run() {
        // The chosen category stays highlighted after focus leaves it; other rows lose the
        // highlight.
        view.isSelected = hasFocus || item.getPosition() == adapter.selectedPosition
    }
}
