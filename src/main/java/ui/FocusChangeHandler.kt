package ui

import android.view.View

/**
 * Enlarges a focused item: the profile icon (mode 0) more than a series card (mode 5).
 */
class FocusChangeHandler(private val mode: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Every mode but 0 gets 1.08; losing focus returns any item to full size.
        val scale = if (!hasFocus) 1f else if (mode == 0) 1.2f else 1.08f
        // 120 ms, short enough to follow quick remote presses.
        v.animate().scaleX(scale).scaleY(scale).setDuration(120).start()
    }
}
