package com.example.unitv.utils

import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.StreamCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodStream

/**
 * The content of the current session, shared by the home screen and its rows.
 */
object SessionStore {
    /**
     * Memory only: cleared when the process dies, and refilled from the cache or the server.
     */
    var userInfo: UserInfo? = null
    var liveCategories: List<StreamCategory> = emptyList()
    var vodCategories: List<StreamCategory> = emptyList()
    var seriesCategories: List<SeriesCategory> = emptyList()
    var seriesList: List<Series> = emptyList()
    var favorites: List<String> = emptyList()
    var recentList: List<String> = emptyList()
    /**
     * Null until movies are loaded, unlike the lists that start empty.
     */
    var vodStreams: List<VodStream>? = null
}
