/*
 * Shows the session's account in a one-button alert: user name, status and expiry, all read from
 * SessionStore when the dialog is built.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.example.unitv.utils.ExpiryViewHelper
import com.example.unitv.utils.SessionStore

/**
 * The account's user name, status and expiry.
 */
class ProfileInfoDialog : DialogFragment() {
    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "ProfileInfoDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val info = SessionStore.userInfo
        // When ExpiryViewHelper gives no text, which includes having no account at all, the expiry
        // reads "ilimitado"; a missing name or status shows blank.
        val expiry = ExpiryViewHelper.dateText(info?.exp_date) ?: "ilimitado"
        val message = "Usuário: ${info?.username.orEmpty()}\nStatus: ${info?.status.orEmpty()}\nVencimento: $expiry"
        return AlertDialog.Builder(requireContext())
            .setTitle("Perfil")
            .setMessage(message)
            .setPositiveButton("Fechar", null)
            .create()
    }
}
