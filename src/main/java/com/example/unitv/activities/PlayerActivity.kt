/*
 * Plays one stream with ExoPlayer; subclasses only change where the URL comes from. For a series
 * episode, the position saved in series_resume is sought once the player is ready. Each pause
 * writes the position and duration back there and moves the series to the front of the
 * series_continue list.
 */
package com.example.unitv.activities

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.mainui.SeekOnReadyListener
import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.utils.SeriesContinueEntry
import com.example.unitv.utils.UserDataRepository
import org.json.JSONArray

/**
 * Plays movie_url. A series episode (stream_type "series") resumes where it was left, and on leaving
 * its position is saved for the episode list and the series screen's "Continuar Assistindo".
 */
open class PlayerActivity : AppCompatActivity() {
    var player: ExoPlayer? = null

    open fun streamUrl(): String? = intent.getStringExtra("movie_url")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        // With no URL the screen closes before a player exists, so onPause and onDestroy find
        // player null and do nothing.
        val url = streamUrl() ?: return finish()
        val exoPlayer = ExoPlayer.Builder(this).build()
        player = exoPlayer
        findViewById<PlayerView>(R.id.playerView).player = exoPlayer
        val resumeMs = if (isSeries()) resumePrefs().getLong("ep_${episodeId()}", 0L) else 0L
        // Added before the media is set and prepared, so it is in place when the player becomes
        // ready.
        if (resumeMs > 0L) exoPlayer.addListener(SeekOnReadyListener(exoPlayer, resumeMs))
        exoPlayer.setMediaItem(MediaItem.fromUri(url))
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        // Saving on pause covers every way of leaving, and it runs before onDestroy releases the
        // player.
        player?.let { saveProgress(it.currentPosition, it.duration) }
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun isSeries() = intent.getStringExtra("stream_type") == "series"

    private fun episodeId() = intent.getStringExtra("stream_id")

    private fun resumePrefs() = getSharedPreferences("series_resume", Context.MODE_PRIVATE)

    private fun saveProgress(positionMs: Long, durationMs: Long) {
        // ExoPlayer reports a negative duration while it is unknown, so nothing is saved before
        // the stream has loaded.
        if (!isSeries() || durationMs <= 0L) return
        val episodeId = episodeId() ?: return
        resumePrefs().edit().putLong("ep_$episodeId", positionMs).putLong("dur_ep_$episodeId", durationMs).apply()
        // Without the serie extra, only the episode's own position is kept.
        val series = intent.getSerializableExtra("serie") as? Series ?: return
        val seriesId = series.seriesId.toString()
        val entry = SeriesContinueEntry(
            seriesId, episodeId, positionMs, durationMs, System.currentTimeMillis(),
            series.name, series.cover, intent.getStringExtra("movie_name")
        )
        val prefs = getSharedPreferences("series_continue", Context.MODE_PRIVATE)
        val old = try { JSONArray(prefs.getString("order", "[]")) } catch (e: Exception) { JSONArray() }
        // Most recent first, each series once.
        val order = JSONArray().put(seriesId)
        // Example: old order ["7","3","9"] with seriesId "3" gives ["3","7","9"].
        for (i in 0 until old.length()) if (old.optString(i) != seriesId) order.put(old.optString(i))
        prefs.edit().putString("s_$seriesId", UserDataRepository.gson.toJson(entry)).putString("order", order.toString()).apply()
    }
}
