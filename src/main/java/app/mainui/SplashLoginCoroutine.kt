/*
 * Decides where the splash screen goes next. It fetches app info for the device, stores it,
 * rejects expired subscriptions, and then tries the credentials embedded in each playlist URL
 * until one validates. The first valid set is saved as the login and the main screen is scheduled;
 * every failure path opens the change-playlist screen instead. Network work runs on IO, but the
 * Toast needs a thread with a Looper, so execute should be called from a main-thread coroutine.
 */
package app.mainui

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.example.unitv.activities.SplashActivity
import com.example.unitv.network.RetrofitClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SplashLoginCoroutine(private val activity: SplashActivity) {

    suspend fun execute() {
        val info = withContext(Dispatchers.IO) { AppInfoRequest(activity).execute() }

        if (info == null) {
            Log.d("SplashIBO", "Painel não retornou AppInfo para este MAC. Indo para ChangePlaylist.")
            activity.openChangePlaylist()
            return
        }

        // The info is saved before the expiry check, so it is stored even when the subscription
        // has expired.
        activity.prefPanel.saveAppInfo(info)

        if (isExpired(info.expiredDate)) {
            Toast.makeText(activity, "Sua assinatura expirou.", Toast.LENGTH_LONG).show()
            activity.openChangePlaylist()
            return
        }

        val urls = info.result
        if (urls.isEmpty()) {
            Log.d("SplashIBO", "Painel retornou AppInfo, mas sem URLs. Indo para ChangePlaylist.")
            activity.openChangePlaylist()
            return
        }

        // Start testing from the last used playlist, wrapping around to the beginning
        val savedIndex = activity.prefPanel.preferences.getInt("playlist_position", 0)
        // A saved position outside the list restarts at zero: with three URLs and a saved value of
        // 5, startIndex is 0.
        val startIndex = if (urls.size <= 0 || savedIndex < 0 || savedIndex >= urls.size) 0 else savedIndex
        // Rotates the list so the saved position is tried first: URLs [A, B, C] with startIndex 1
        // are tried as [B, C, A].
        val ordered = if (startIndex <= 0) urls else urls.subList(startIndex, urls.size) + urls.subList(0, startIndex)

        for (playlist in ordered) {
            val creds = parseCredentials(playlist.url)
            if (creds == null) {
                Log.d("SplashIBO", "URL inválida/sem credenciais: " + playlist.url)
                continue
            }
            val baseUrl = creds.baseUrl
            val username = creds.username

            Log.d("SplashIBO", "Testando XC: baseUrl=$baseUrl user=$username")
            // Each check is a network call on IO, and a failed check moves on to the next URL
            // instead of stopping.
            val checkPassed = withContext(Dispatchers.IO) { XcCredentialCheck(baseUrl, username, creds.password, activity).check() }
            if (!checkPassed) continue

            activity.sharedPreferences.edit().apply {
                putString("baseUrl", baseUrl)
                putString("username", username)
                putString("password", creds.password)
                putBoolean("isLoggedIn", true)
                apply()
            }

            // Panel details are stored only after some URL validates, and null fields are stored
            // as empty strings.
            activity.prefPanel.preferences.edit().putString("mac_address", info.mac_address ?: "").apply()
            activity.prefPanel.preferences.edit().putString("device_key", info.device_key ?: "").apply()
            activity.prefPanel.preferences.edit().putString("expire_date", info.expiredDate ?: "").apply()
            activity.prefPanel.preferences.edit().putString("urls_json", activity.prefPanel.gson.toJson(urls)).apply()

            try {
                RetrofitClient.configureRetrofit(baseUrl)
            } catch (_: Exception) {}

            Log.d("SplashIBO", "XC válido. Indo para Main.")
            // Returns right after scheduling, so the 2500 ms delay runs after execute finishes and
            // only one navigation is queued.
            Handler(Looper.getMainLooper()).postDelayed(SplashActionRunnable(activity, 1), 2500)
            return
        }

        Log.d("SplashIBO", "Painel retornou, mas nenhuma URL validou. Indo para ChangePlaylist.")
        activity.openChangePlaylist()
    }

    // The login screen applies the same subscription rule, so it is reachable without a splash.
    companion object {
        /**
         * Returns true only when a date written as three dash-separated numbers, year, month and
         * day, has fully passed. Blank, malformed or non-numeric input counts as not expired.
         */
        fun isExpired(expiredDate: String?): Boolean {
            if (expiredDate.isNullOrBlank()) return false
            return try {
                val parts = expiredDate.trim().split("-")
                if (parts.size == 3) {
                    val c = java.util.Calendar.getInstance()
                    // Sets the last millisecond of that day in the device time zone, so a date
                    // equal to today stays valid until 23:59:59.999. The month is lowered by one
                    // because Calendar counts months from zero.
                    c.set(parts[0].toInt(), parts[1].toInt() - 1, parts[2].toInt(), 23, 59, 59)
                    c.set(java.util.Calendar.MILLISECOND, 999)
                    c.time.before(java.util.Date())
                } else false
            } catch (_: Exception) { false }
        }
    }

    /**
     * Builds the base URL from the scheme, which defaults to http, the host and an optional port,
     * ending in a slash, and reads username and password from the query. A missing host, query or
     * credential yields null, and so does any parse exception.
     */
    private fun parseCredentials(url: String?): ParsedCreds? {
        if (url.isNullOrBlank()) return null
        return try {
            val u = java.net.URI(url.trim())
            val scheme = u.scheme ?: "http"
            val host = u.host ?: return null
            val port = if (u.port != -1) ":${u.port}" else ""
            val baseUrl = "$scheme://$host$port/"
            val query = u.query ?: return null
            // Pairs with no key or no '=' are dropped, values are not URL-decoded, and a repeated
            // key keeps its last value.
            val map = query.split("&").mapNotNull {
                val i = it.indexOf("=")
                if (i > 0) it.substring(0, i) to it.substring(i + 1) else null
            }.toMap()
            val username = map["username"]?.trim().orEmpty()
            val password = map["password"]?.trim().orEmpty()
            if (username.isBlank() || password.isBlank()) null
            else ParsedCreds(baseUrl, username, password)
        } catch (_: Exception) { null }
    }
}
