package services

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log

/**
 * Makes the chosen DNS server the device's, through a VPN interface that carries only that setting;
 * "none" closes it.
 */
class DnsService : VpnService() {
    private var tunnel: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val dns = intent?.getStringExtra("DNS")
        // Any earlier tunnel closes first, so a new choice replaces the interface instead of
        // adding another.
        tunnel?.close()
        tunnel = null
        if (dns == null || dns == "none") {
            stopSelf()
            return START_NOT_STICKY
        }
        tunnel = try {
            // establish() returns null if the app lacks VPN permission, leaving the service
            // running with no tunnel.
            Builder().setSession("DNS $dns").addAddress("10.111.0.2", 32).addDnsServer(dns).establish()
        } catch (e: Exception) {
            Log.e("DnsService", "VPN não iniciada: ${e.message}")
            null
        }
        // Restarted by the system if killed.
        return START_STICKY
    }

    override fun onDestroy() {
        tunnel?.close()
        super.onDestroy()
    }
}
