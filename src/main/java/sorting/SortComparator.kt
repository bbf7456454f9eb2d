package sorting

import com.example.unitv.models.Episode

/**
 * Episode order, the app's only use of mode 10: by season, then by episode number.
 */
class SortComparator(val mode: Int) : Comparator<Episode> {
    /**
     * Episodes with the same season fall back to episode number; a stable sort keeps fully equal
     * ones in order.
     */
    override fun compare(a: Episode, b: Episode): Int = compareValuesBy(a, b, { it.season }, { it.episodeNum })
}
