package com.example.unitv.utils;

import android.view.View;

import app.mainui.MultiTypeAdapter;
import app.mainui.VodSeriesAdapter;
import kotlin.jvm.functions.Function1;

/**
 * One click listener shared by the adapters; mode picks which callback receives the item, the same
 * one the centre / Enter key reaches through KeyPressListener.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int mode;

    public final Object owner;

    public final Object item;

    public ItemClickListener(int i, Object obj, Object obj2) {
        this.mode = i;
        this.owner = obj;
        this.item = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Modes 2 and 3 and modes 4 and 5 go to the same callbacks. Any other mode expects owner
        // itself to be a Function1.
        switch (this.mode) {
            case 2:
            case 3:
                ((Function1) ((VodSeriesAdapter) this.owner).focusCallback).invoke(this.item);
                return;
            case 4:
            case 5:
                ((Function1) ((MultiTypeAdapter) this.owner).clickListener).invoke(this.item);
                return;
            default:
                // The owner is the click function itself.
                ((Function1) this.owner).invoke(this.item);
                return;
        }
    }
}
