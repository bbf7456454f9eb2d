/*
 * Click handler that moves the category window of a FilmesFragment and then dismisses a dialog;
 * the mode given at construction picks the direction of the move.
 */
package app.fragments;

import android.view.View;

import android.app.Dialog;

public final class DialogDismissClickListener implements View.OnClickListener {
    /**
     * Mode 0 passes true to moveCategoryWindow; any other value passes false.
     */
    public final int mode;

    public final FilmesFragment fragment;

    public final Dialog dialog;

    public DialogDismissClickListener(FilmesFragment filmesFragment, Dialog appDialog, int i) {
        this.mode = i;
        this.fragment = filmesFragment;
        this.dialog = appDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.fragment.moveCategoryWindow(true);
                this.dialog.dismiss();
                return;
            default:
                this.fragment.moveCategoryWindow(false);
                this.dialog.dismiss();
                return;
        }
    }
}
