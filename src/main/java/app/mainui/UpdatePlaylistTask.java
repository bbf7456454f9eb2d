/*
 * Runnable that applies an AppInfoModel to a ChangePlaylistActivity and then, if the
 * construction-time flag is set, hides its progress indicator.
 */
package app.mainui;

import com.example.unitv.activities.ChangePlaylistActivity;
import com.example.unitv.models.AppInfoModel;

public final class UpdatePlaylistTask implements Runnable {
    public final AppInfoModel info;

    public final boolean hideProgress;

    public final ChangePlaylistActivity activity;

    public UpdatePlaylistTask(ChangePlaylistActivity changePlaylistActivity, AppInfoModel appInfoModel, boolean z) {
        this.activity = changePlaylistActivity;
        this.info = appInfoModel;
        this.hideProgress = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChangePlaylistActivity changePlaylistActivity = this.activity;
        changePlaylistActivity.applyInfo(this.info);
        // The info is applied first, so the indicator is hidden only after the new data is in
        // place; with hideProgress false the indicator is left as it was.
        if (this.hideProgress) {
            changePlaylistActivity.setProgressVisible(false);
        }
    }
}
