package navigation

/**
 * Rows that report their position to the focus and key listeners; RecyclerView.ViewHolder's own
 * getPosition() implements them.
 */
interface SelectableItem {
    fun getPosition(): Int
}

/**
 * One ViewHolder method satisfies all four interfaces, so a holder can implement several at once.
 */
interface ItemProvider {
    fun getPosition(): Int
}

interface SeriesItemSource {
    fun getPosition(): Int
}

interface StreamItemHolder {
    fun getPosition(): Int
}
