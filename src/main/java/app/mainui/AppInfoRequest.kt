package app.mainui

import android.content.Context
import com.example.unitv.models.AppInfoModel
import com.example.unitv.network.PanelClient
import com.google.gson.Gson
import java.net.NetworkInterface

/**
 * Asks the device panel for this device's app info (subscription and playlists), by MAC address.
 */
class AppInfoRequest(private val context: Context) {
    /**
     * Blocks; null when the panel refuses the device or does not answer.
     */
    fun execute(): AppInfoModel? {
        // No body means no answer, so the result is null.
        val body = PanelClient.get(context, "/api/app_info?mac=" + macAddress()) ?: return null
        // Malformed JSON also gives null.
        return try { Gson().fromJson(body, AppInfoModel::class.java) } catch (e: Exception) { null }
    }

    companion object {
        /**
         * The first network interface's hardware address, as the panel registers devices by it.
         */
        fun macAddress(): String {
            val bytes = try {
                NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                    .firstNotNullOfOrNull { nic -> nic.hardwareAddress?.takeIf { it.size == 6 && !nic.isLoopback } }
            } catch (e: Exception) {
                // An enumeration failure falls through to the fixed address.
                null
            } ?: return "00:00:00:00:00:00"
            // Each byte becomes two upper-case hex digits. Example: bytes 0A, 00, -1 give
            // "0A:00:FF".
            return bytes.joinToString(":") { "%02X".format(it) }
        }
    }
}
