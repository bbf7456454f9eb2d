package app.seriesui

import android.view.View
import com.example.unitv.models.Series

/**
 * Hands a clicked series card to the screen's callback; mode 1 is the card itself.
 */
class SeriesClickListener(
    private val callback: Function1<*, *>,
    private val series: Series,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The callback must accept a Series, or the click throws ClassCastException.
        @Suppress("UNCHECKED_CAST")
        (callback as (Series) -> Any?).invoke(series)
    }
}
