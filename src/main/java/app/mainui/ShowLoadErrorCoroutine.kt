/*
 * Shows a long toast saying the content failed to load; as a Toast it has to run on the main
 * thread.
 */
package app.mainui

import android.widget.Toast
import com.example.unitv.activities.MainActivity
import kotlinx.coroutines.CoroutineScope

class ShowLoadErrorCoroutine(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(activity, "Erro ao carregar o conteúdo. Tente novamente.", Toast.LENGTH_LONG).show()
    }
}
