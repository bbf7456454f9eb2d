/*
 * Maps an item to one value chosen by selector: a URL model's id as text, a VOD or series name, or
 * a genre string. Any other selector returns whether the item is null. A mismatched item type
 * throws on the cast.
 */
package app.mainui

import com.example.unitv.models.AppInfoModel
import com.example.unitv.models.GenreAsStringAdapter
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.google.gson.JsonElement

class ValueSelector(
    val selector: Int
) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return when (selector) {
            0 -> (item as AppInfoModel.UrlModel).id.toString()
            1 -> (item as VodStream).name
            2 -> (item as Series).name
            3 -> GenreAsStringAdapter.toGenreString(item as JsonElement?)
            else -> item == null
        }
    }
}
