package com.example.unitv.network

import android.content.Context
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesInfo
import com.example.unitv.models.StreamCategory
import com.example.unitv.models.VodInfo
import com.example.unitv.models.VodStream
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Xtream Codes player API of one server; every call carries the account's credentials.
 */
interface XtreamApi {
    // The raw body is kept: a blocked account answers plain text instead of JSON.
    @GET("player_api.php")
    suspend fun getUserInfo(@Query("username") username: String, @Query("password") password: String): Response<ResponseBody>

    @GET("player_api.php?action=get_live_categories")
    suspend fun getLiveCategories(@Query("username") username: String, @Query("password") password: String): Response<List<StreamCategory>>

    @GET("player_api.php?action=get_live_streams")
    suspend fun getLiveStreams(@Query("username") username: String, @Query("password") password: String): Response<List<VodStream>>

    @GET("player_api.php?action=get_vod_categories")
    suspend fun getVodCategories(@Query("username") username: String, @Query("password") password: String): Response<List<StreamCategory>>

    @GET("player_api.php?action=get_vod_streams")
    suspend fun getVodStreams(@Query("username") username: String, @Query("password") password: String): Response<List<VodStream>>

    @GET("player_api.php?action=get_series_categories")
    suspend fun getSeriesCategories(@Query("username") username: String, @Query("password") password: String): Response<List<StreamCategory>>

    @GET("player_api.php?action=get_series")
    suspend fun getSeries(@Query("username") username: String, @Query("password") password: String): Response<List<Series>>

    @GET("player_api.php?action=get_series_info")
    suspend fun getSeriesInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("series_id") seriesId: Int
    ): Response<SeriesInfo>

    @GET("player_api.php?action=get_vod_info")
    suspend fun getVodInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("vod_id") vodId: Int
    ): Response<VodInfo>
}

object RetrofitClient {
    /**
     * The API of the server the user is logged in to, set by configureRetrofit.
     */
    lateinit var api: XtreamApi

    // One HTTP client, with its connection pool and threads, serves every server's API.
    private val http = OkHttpClient()

    /**
     * Only replaces the shared api. Clients made earlier by getApiForUrl keep working.
     */
    fun configureRetrofit(baseUrl: String) {
        api = getApiForUrl(baseUrl)
    }

    /**
     * A separate client for one server, so trying a playlist does not replace the configured one.
     */
    fun getApiForUrl(baseUrl: String): XtreamApi = Retrofit.Builder()
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .client(http)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(XtreamApi::class.java)

    /**
     * Xtream's stream path on the logged-in server: <server>/<type>/<user>/<password>/<id>.<ext>;
     * live streams have no extension of their own and are asked for as ts.
     */
    fun streamUrl(context: Context, type: String, id: Any, ext: String?): String {
        val prefs = context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        // Without a stored login, every part is empty and the result starts with "/".
        val baseUrl = prefs.getString("baseUrl", "").orEmpty().trimEnd('/')
        return "$baseUrl/$type/${prefs.getString("username", "")}/${prefs.getString("password", "")}/$id.${ext ?: "ts"}"
    }
}
