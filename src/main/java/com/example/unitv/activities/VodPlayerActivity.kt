/*
 * Builds the movie URL from the intent's id and extension on the logged-in server; playback and
 * saving are left to PlayerActivity.
 */
package com.example.unitv.activities

import android.content.Context
import android.content.Intent
import com.example.unitv.models.VodStream
import com.example.unitv.network.RetrofitClient

/**
 * Plays a movie given by extra_vod_id and extra_vod_ext, on the logged-in server.
 */
class VodPlayerActivity : PlayerActivity() {
    override fun streamUrl(): String? {
        val id = intent.getIntExtra("extra_vod_id", -1)
        // A missing id reads as -1, so null is returned and PlayerActivity closes.
        if (id < 0) return null
        return RetrofitClient.streamUrl(this, "movie", id, intent.getStringExtra("extra_vod_ext") ?: "mp4")
    }

    companion object {
        /**
         * stream_type is not set, so these movies never resume or save progress.
         */
        fun intentFor(context: Context, vod: VodStream): Intent = Intent(context, VodPlayerActivity::class.java)
            .putExtra("extra_vod_name", vod.name)
            .putExtra("extra_vod_id", vod.streamId)
            .putExtra("extra_vod_ext", vod.containerExtension)
    }
}
