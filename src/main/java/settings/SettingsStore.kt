package settings

import android.app.Dialog
import android.content.SharedPreferences
import android.widget.RadioGroup
import app.ui.dialogs.DnsSelectionListener
import com.example.unitv.R
import com.example.unitv.activities.MainActivity

/**
 * The home screen's settings: the preferences they live in, the callback that applies a choice, and
 * the section open() shows (DNS, the only one).
 */
class SettingsStore(
    private val activity: MainActivity,
    @JvmField val prefs: SharedPreferences,
    val section: Int,
    @JvmField val callback: (Any?) -> Unit
) {
    fun open() {
        // A new dialog on each call, so the stored choice is read afresh every time.
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dialog_dns)
        val group = dialog.findViewById<RadioGroup>(R.id.dnsGroup)
        // The stored choice is checked before the listener is set, so showing it applies nothing.
        val checked = when (prefs.getString("selected_dns", "none")) {
            "8.8.8.8" -> R.id.dns_google
            "1.1.1.1" -> R.id.dns_cloudflare
            "208.67.222.222" -> R.id.dns_opendns
            else -> R.id.dns_none
        }
        // A stored address not listed here, or none stored, checks the "none" button.
        group.check(checked)
        // The listener receives the dialog as well as this store.
        group.setOnCheckedChangeListener(DnsSelectionListener(this, dialog))
        dialog.show()
    }
}
