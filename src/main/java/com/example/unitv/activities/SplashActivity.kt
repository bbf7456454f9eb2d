/*
 * Sets up the two preference stores, then runs SplashLoginCoroutine on the lifecycle scope, so the
 * coroutine is cancelled if the activity is destroyed.
 */
package com.example.unitv.activities

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.mainui.SplashLoginCoroutine
import com.example.unitv.R
import com.example.unitv.utils.PanelPreferences
import kotlinx.coroutines.launch

/**
 * The launcher: logs in with the panel's playlists, then opens the home or the change-playlist
 * screen.
 */
class SplashActivity : AppCompatActivity() {
    /**
     * Both are assigned in onCreate before the coroutine is launched, so it can read them; reading
     * either one earlier throws.
     */
    lateinit var prefPanel: PanelPreferences
    lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        prefPanel = PanelPreferences(this)
        sharedPreferences = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        lifecycleScope.launch { SplashLoginCoroutine(this@SplashActivity).execute() }
    }

    fun openChangePlaylist() {
        startActivity(Intent(this, ChangePlaylistActivity::class.java))
        // The splash is finished so that Back does not return to it.
        finish()
    }
}
