/*
 * Handles the result of an app-info load. A new model is stored on the host, bound to the
 * preference panel and pushed to the UI; otherwise only the progress indicator is hidden.
 */
package app.mainui

import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.models.AppInfoModel

class AppInfoCallback(
    val showMessages: Boolean,
    val host: ChangePlaylistActivity,
) : (AppInfoModel?) -> Unit {
    override fun invoke(model: AppInfoModel?) {
        if (model == null) {
            if (showMessages) host.runOnUiThread(HidePlaylistProgressTask(host, 0))
            return
        }

        val sig = ChangePlaylistActivity.signatureOf(model)
        // A matching signature means nothing changed, so only the progress is hidden, passing 1
        // rather than the 0 used for a null model.
        if (sig == host.appInfoSignature) {
            if (showMessages) host.runOnUiThread(HidePlaylistProgressTask(host, 1))
        } else {
            host.appInfoSignature = sig
            host.appInfo = model
            host.prefPanel.bind(model)
            host.runOnUiThread(UpdatePlaylistTask(host, model, showMessages))
        }
    }
}
