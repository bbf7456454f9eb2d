package com.example.unitv.models

import app.models.Category
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Type

/**
 * Series as the Xtream API lists it; Serializable because it travels in the "serie" extra.
 */
data class Series(
    @SerializedName("series_id") val seriesId: Int = 0,
    val name: String? = null,
    // Non-null: the poster adapter trims it without a null check.
    val cover: String = "",
    val plot: String? = null,
    val cast: String? = null,
    @JsonAdapter(GenreAsStringAdapter::class) val genre: String? = null,
    val releaseDate: String? = null,
    @SerializedName("last_modified") val lastModified: String? = null,
    val rating: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("category_name") val categoryName: String? = null,
) : Serializable

/**
 * A movie, or a live channel: the API gives both the same fields, live ones without an extension.
 */
data class VodStream(
    @SerializedName("stream_id") val streamId: Int = 0,
    val name: String? = null,
    @SerializedName("stream_icon") val streamIcon: String? = null,
    val rating: String? = null,
    val added: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("container_extension") val containerExtension: String? = null,
)

/**
 * A live or movie category, and the series categories as the API sends them.
 */
data class StreamCategory(
    @SerializedName("category_id") override val categoryId: String? = null,
    @SerializedName("category_name") override val categoryName: String? = null,
    @SerializedName("parent_id") val parentId: Int = 0,
) : Category

data class SeriesCategory(
    override val categoryId: String?,
    override val categoryName: String?,
    val parentId: Int,
) : Category

/**
 * One episode of get_series_info; the list shows it and its click plays it, so streamUrl is filled
 * in once the credentials are known.
 */
data class Episode(
    val id: String = "",
    @SerializedName("episode_num") val episodeNum: Int = 0,
    val title: String? = null,
    val season: Int = 0,
    @SerializedName("container_extension") val containerExtension: String? = null,
    val info: EpisodeInfo? = null,
    var streamUrl: String? = null,
) {
    /**
     * Computed getters, not fields: Gson neither reads nor writes them.
     */
    val episode_title: String? get() = title
    val episode_id: String get() = id
}

/**
 * Another name for Episode, not a separate model.
 */
typealias EpisodePlay = Episode

data class EpisodeInfo(
    val plot: String? = null,
    @SerializedName("movie_image") val image: String? = null,
)

/**
 * Every field has a default. A missing key therefore leaves null or an empty value instead of
 * failing the whole parse.
 */
data class SeriesInfo(
    val info: Series? = null,
    val episodes: Map<String, List<Episode>>? = null,
)

data class VodInfo(val info: VodInfoDetails? = null)

data class VodInfoDetails(val plot: String? = null)

data class UserApiResponse(@SerializedName("user_info") val userInfo: UserInfo? = null)

/**
 * exp_date is in seconds; null means the account never expires.
 */
data class UserInfo(
    val username: String? = null,
    val status: String? = null,
    val exp_date: Long? = null,
)

/**
 * What the device panel knows of this device: its subscription end and its playlists.
 */
data class AppInfoModel(
    val expiredDate: String? = null,
    val mac_address: String? = null,
    val device_key: String? = null,
    val result: List<UrlModel> = emptyList(),
) {
    /**
     * id and url default to 0 and null when the panel omits them.
     */
    data class UrlModel(val id: Int = 0, val url: String? = null)
}

/**
 * Some servers send a series' genre as text and others as a list; either becomes one text, which the
 * cache writes back as text.
 */
class GenreAsStringAdapter : JsonDeserializer<String?>, JsonSerializer<String?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String? =
        toGenreString(json)

    override fun serialize(src: String?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        if (src == null) JsonNull.INSTANCE else JsonPrimitive(src)

    companion object {
        // For example, ["Drama","Ação"] becomes "Drama, Ação", and a JSON null stays null.
        fun toGenreString(element: JsonElement?): String? = when {
            element == null || element.isJsonNull -> null
            element.isJsonArray -> element.asJsonArray.joinToString(", ") { it.asString }
            else -> element.asString
        }
    }
}
