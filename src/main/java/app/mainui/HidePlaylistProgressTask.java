/*
 * Runnable that hides the progress indicator of a ChangePlaylistActivity when run.
 */
package app.mainui;

import com.example.unitv.activities.ChangePlaylistActivity;

public final class HidePlaylistProgressTask implements Runnable {
    /**
     * Mode 0 and every other value lead to the same setProgressVisible(false) call, so the mode
     * does not change the outcome.
     */
    public final int mode;

    public final ChangePlaylistActivity activity;

    public HidePlaylistProgressTask(ChangePlaylistActivity changePlaylistActivity, int i) {
        this.mode = i;
        this.activity = changePlaylistActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChangePlaylistActivity changePlaylistActivity = this.activity;
        switch (this.mode) {
            case 0:
                changePlaylistActivity.setProgressVisible(false);
                return;
            default:
                changePlaylistActivity.setProgressVisible(false);
                return;
        }
    }
}
