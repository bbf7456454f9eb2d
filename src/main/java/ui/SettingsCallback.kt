package ui

import android.content.SharedPreferences
import android.net.VpnService
import com.example.unitv.activities.MainActivity

/**
 * Receives a settings choice; mode 0 is the DNS server, applied through the VPN-based DnsService,
 * which needs the user's VPN permission first.
 */
class SettingsCallback(
    private val mode: Int,
    private val prefs: SharedPreferences,
    private val activity: MainActivity
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // The value must be a String; anything else throws ClassCastException.
        val dns = value as String
        // "none" only stops the service, which needs no permission.
        val permission = if (dns == "none") null else VpnService.prepare(activity)
        // prepare() returns null once the user has already allowed this app's VPN, so the DNS
        // applies immediately.
        if (permission == null) {
            activity.applyDns(dns)
        } else {
            // Applied in onActivityResult once the user allows the VPN.
            activity.pendingDns = dns
            // onActivityResult must match request code 1001 to apply pendingDns.
            activity.startActivityForResult(permission, 1001)
        }
    }
}
