package com.example.unitv.utils

/**
 * Where the user stopped in a series; stored as JSON under series_continue s_<seriesId>.
 */
data class SeriesContinueEntry(
    val seriesId: String,
    val episodeId: String,
    val positionMs: Long,
    val durationMs: Long,
    val updatedAt: Long,
    val seriesName: String?,
    val coverUrl: String?,
    val episodeTitle: String?,
)
