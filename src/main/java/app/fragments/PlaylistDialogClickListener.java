/*
 * Click handler that shifts the category window of a SeriesFragment and then dismisses a dialog,
 * with the direction fixed by the mode given at construction.
 */
package app.fragments;

import android.view.View;

import android.app.Dialog;

public final class PlaylistDialogClickListener implements View.OnClickListener {
    /**
     * Mode 0 calls shiftCategoryWindow(true); every other value calls it with false.
     */
    public final int mode;

    public final SeriesFragment fragment;

    public final Dialog dialog;

    public PlaylistDialogClickListener(SeriesFragment seriesFragment, Dialog appDialog, int i) {
        this.mode = i;
        this.fragment = seriesFragment;
        this.dialog = appDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.fragment.shiftCategoryWindow(true);
                this.dialog.dismiss();
                return;
            default:
                this.fragment.shiftCategoryWindow(false);
                this.dialog.dismiss();
                return;
        }
    }
}
