package app.models

/**
 * One category of any list (live, movies, series or a provider's); the category screens and their
 * adapter only need its id and name.
 */
interface Category {
    /**
     * Both may be null; the filters compare ids with ==, so a null id matches items with a null
     * categoryId.
     */
    val categoryId: String?
    val categoryName: String?
}
