package com.example.unitv.utils

import android.content.Context

/**
 * Favourite series, stored as a set of series ids.
 */
object FavoritesUtil {
    /**
     * A stored string set must not be changed in place, so toggle works on a copy.
     */
    private fun prefs(context: Context) = context.getSharedPreferences("favorites", Context.MODE_PRIVATE)

    fun getFavoriteSeriesIds(context: Context): Set<String> = prefs(context).getStringSet("series_ids", emptySet()) ?: emptySet()

    /**
     * Adds the series when it is not a favourite, removes it otherwise; returns whether it now is one.
     */
    fun toggleFavoriteSeries(context: Context, seriesId: String): Boolean {
        val ids = getFavoriteSeriesIds(context).toMutableSet()
        // If add succeeds, the result is true. Otherwise the id was present, remove drops it and
        // the result is false.
        val added = ids.add(seriesId) || !ids.remove(seriesId)
        prefs(context).edit().putStringSet("series_ids", ids).apply()
        return added
    }
}
