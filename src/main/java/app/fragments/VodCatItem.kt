/*
 * Wraps a movie StreamCategory as a provider category row; a null id or name becomes empty.
 */
package app.fragments

import com.example.unitv.models.StreamCategory

data class VodCatItem(val cat: StreamCategory) : StarCategoryItem() {
    override val categoryId: String get() = cat.categoryId ?: ""
    override val categoryName: String get() = cat.categoryName ?: ""
}
