package com.example.unitv.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.mainui.AppInfoCallback
import app.mainui.AppInfoRequest
import app.mainui.PlaylistClickListener
import app.mainui.ShowPanelCoroutine
import com.example.unitv.R
import com.example.unitv.models.AppInfoModel
import com.example.unitv.utils.PanelPreferences
import com.example.unitv.utils.UserDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows this device's MAC and key and the panel's playlists; choosing one logs in with it.
 */
class ChangePlaylistActivity : AppCompatActivity() {
    lateinit var prefPanel: PanelPreferences
    var appInfo: AppInfoModel? = null
    var appInfoSignature: String? = null
    private lateinit var progress: View
    private lateinit var deviceText: TextView
    private lateinit var playlistList: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_playlist)
        prefPanel = PanelPreferences(this)
        progress = findViewById(R.id.playlistProgress)
        deviceText = findViewById(R.id.deviceText)
        playlistList = findViewById(R.id.playlistList)
        // Worked out on the device, so it shows before the panel answers.
        deviceText.text = "MAC: ${AppInfoRequest.macAddress()}"
        findViewById<View>(R.id.btnReload).setOnClickListener(PlaylistClickListener(this, 0))
        findViewById<View>(R.id.btnLogin).setOnClickListener(PlaylistClickListener(this, 1))
        findViewById<View>(R.id.btnSupport).setOnClickListener(PlaylistClickListener(this, 2))
        // What the panel said last is shown until its new answer arrives.
        prefPanel.savedAppInfo()?.let { AppInfoCallback(false, this).invoke(it) }
        setProgressVisible(true)
        // Runs on IO because AppInfoRequest.execute blocks.
        lifecycleScope.launch(Dispatchers.IO, block = ShowPanelCoroutine(this))
    }

    fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun applyInfo(info: AppInfoModel) {
        // Replaces the local MAC line with the MAC, key and expiry the panel reports.
        deviceText.text = "MAC: ${info.mac_address.orEmpty()}   Chave: ${info.device_key.orEmpty()}   Vencimento: ${info.expiredDate.orEmpty()}"
        // The buttons are rebuilt on each answer, so a repeated answer adds no duplicates.
        playlistList.removeAllViews()
        info.result.forEachIndexed { index, playlist ->
            val button = Button(this)
            // Only the playlist URL's host is shown; an empty or host-less URL shows an empty
            // host.
            button.text = "Playlist ${playlist.id}: ${android.net.Uri.parse(playlist.url.orEmpty()).host.orEmpty()}"
            // The index is the playlist's position in result, which is the number the splash
            // reads.
            button.setOnClickListener { choosePlaylist(index) }
            playlistList.addView(button)
        }
    }

    /**
     * The splash tries the saved position first, so it logs in with the chosen playlist.
     */
    private fun choosePlaylist(index: Int) {
        // apply() updates the in-memory preferences at once, so the splash already sees the new
        // position.
        prefPanel.preferences.edit().putInt("playlist_position", index).apply()
        startActivity(Intent(this, SplashActivity::class.java))
        // Finished so Back does not return to the old choice.
        finish()
    }

    suspend fun refreshAppInfo(showMessages: Boolean) = loadAppInfo(this, showMessages)

    companion object {
        /**
         * The whole answer as JSON: any change in it (playlists, key, expiry) rebinds the screen.
         */
        fun signatureOf(model: AppInfoModel): String = UserDataRepository.gson.toJson(model)

        /**
         * Asks the panel on the calling (IO) thread; the callback moves UI work to the main thread.
         */
        suspend fun loadAppInfo(activity: ChangePlaylistActivity, showMessages: Boolean) {
            // Without messages, the progress bar is not shown again here.
            if (showMessages) withContext(Dispatchers.Main) { activity.setProgressVisible(true) }
            // Blocks until the panel answers or fails.
            val info = AppInfoRequest(activity).execute()
            // A null answer still reaches the callback below; only the toast depends on
            // showMessages.
            if (info == null && showMessages) withContext(Dispatchers.Main) {
                Toast.makeText(activity, "Dispositivo não ativado no painel.", Toast.LENGTH_LONG).show()
            }
            AppInfoCallback(showMessages, activity).invoke(info)
        }
    }
}
