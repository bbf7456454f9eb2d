/*
 * Handles clicks on the change-playlist screen and picks one of three actions from the integer
 * given at construction.
 */
package app.mainui

import android.content.Intent
import android.net.Uri

import androidx.lifecycle.lifecycleScope

import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.LoginActivity

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlaylistClickListener(private val activity: ChangePlaylistActivity, private val action: Int) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val current = activity
        when (action) {
            0 -> {
                // Runs on the activity's lifecycleScope with the IO dispatcher, so the panel load
                // is cancelled when the activity is destroyed.
                current.lifecycleScope.launch(Dispatchers.IO) {
                    LoadPanelCoroutine(current).invoke(this)
                }
            }
            1 -> {
                // Finishes after starting login so this screen does not stay on the back stack.
                current.startActivity(Intent(current, LoginActivity::class.java))
                current.finish()
            }
            else -> {
                // Any other action value opens a chat link carrying a URL-encoded support message.
                val supportMessage = URLEncoder.encode("Olá, preciso de suporte.", "UTF-8")
                val url = "https://api.whatsapp.com/send?phone=5500000000000&text=$supportMessage"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                current.startActivity(intent)
            }
        }
    }
}
