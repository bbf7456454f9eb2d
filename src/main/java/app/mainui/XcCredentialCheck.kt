/*
 * Validates one set of credentials against a server's user-info endpoint and stores the returned
 * user info when they pass. Request and parsing failures are logged and reported as false instead
 * of being thrown.
 */
package app.mainui

import android.util.Log

import android.content.Context
import com.example.unitv.models.UserApiResponse
import com.example.unitv.network.RetrofitClient
import com.example.unitv.utils.UserDataRepository
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.util.Date

import okhttp3.ResponseBody

import retrofit2.Response

class XcCredentialCheck(
    private val baseUrl: String,
    private val username: String,
    private val password: String,
    private val context: Context
) {
    suspend fun check(): Boolean {
        val response = try {
            RetrofitClient.getApiForUrl(baseUrl).getUserInfo(username, password)
        } catch (e: Exception) {
            Log.w("SplashIBO", "Erro validando XC: ${e.message}")
            return false
        }
        return try {
            validate(response)
        } catch (e: Exception) {
            Log.w("SplashIBO", "Erro validando XC: ${e.message}")
            false
        }
    }

    private fun validate(response: Response<ResponseBody>): Boolean {
        if (!response.isSuccessful || response.body() == null) return false

        // The body can be read only once, so it is kept as a string for both the text checks and
        // the parse.
        val rawBody = response.body()!!.string()
        if (rawBody.contains("User blocked", ignoreCase = true)) return false

        val json = rawBody.trim()
        if (!json.startsWith("{")) return false

        val parsed = try {
            Gson().fromJson(rawBody, UserApiResponse::class.java)
        } catch (_: JsonSyntaxException) {
            return false
        }

        val info = parsed.userInfo ?: return false
        if (!info.status.equals("Active", ignoreCase = true)) return false

        val expDate = info.exp_date
        // exp_date is in seconds, and multiplying by 1000 gives the milliseconds Date expects. A
        // null expiry counts as not expired.
        if (expDate != null && Date(expDate * 1000).before(Date())) return false

        // Saved only after every check passes, so a rejected login leaves the stored user info
        // unchanged.
        UserDataRepository.saveUserInfo(context, info)
        return true
    }
}
