/*
 * Wraps a SeriesCategory as a StarCategoryItem, exposing its null id or name as an empty string.
 */
package app.fragments

import com.example.unitv.models.SeriesCategory

data class SeriesCatItem(val cat: SeriesCategory) : StarCategoryItem() {
    override val categoryId: String get() = cat.categoryId ?: ""
    override val categoryName: String get() = cat.categoryName ?: ""
}
