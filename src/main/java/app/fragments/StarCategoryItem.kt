package app.fragments

/**
 * A provider screen's category row, wrapping a movie or a series category.
 */
abstract class StarCategoryItem : AbstractItemHolder() {
    /**
     * Both are non-null here, so each wrapper maps missing values itself.
     */
    abstract override val categoryId: String
    abstract override val categoryName: String
}
