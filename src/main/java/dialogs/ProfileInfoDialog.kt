package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.example.unitv.utils.SessionStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The account's user name, status and expiry.
 */
class ProfileInfoDialog : DialogFragment() {
    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "ProfileInfoDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val info = SessionStore.userInfo
        val exp = info?.exp_date
        val expiry = if (exp == null || exp <= 0) "ilimitado"
            else SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(exp * 1000L))
        val message = "Usuário: ${info?.username.orEmpty()}\nStatus: ${info?.status.orEmpty()}\nVencimento: $expiry"
        return AlertDialog.Builder(requireContext())
            .setTitle("Perfil")
            .setMessage(message)
            .setPositiveButton("Fechar", null)
            .create()
    }
}
