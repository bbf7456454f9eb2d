/*
 * Key handler for list rows that treats a confirm key press as activation of the bound item, with
 * the construction-time mode picking the receiver. Modes 0 and 1 send a VodStream or Series to a
 * VodSeriesAdapter's focusCallback. Modes 2 and 3 send a StreamingItem or VodStream to a
 * MultiTypeAdapter's clickListener. Any other mode selects the holder's position through
 * NavigationState.selectItem.
 */
package app.mainui;

import android.view.KeyEvent;
import android.view.View;

import com.example.unitv.models.Series;
import com.example.unitv.models.VodStream;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;
import navigation.NavigationState;
import navigation.StreamItemHolder;

public final class KeyPressListener implements View.OnKeyListener {
    /**
     * The mode also fixes the runtime types expected in adapter and item; a mismatch throws
     * ClassCastException, but only on the first confirm press, because the casts sit inside the
     * key check.
     */
    public final int mode;

    public final RecyclerView.Adapter adapter;

    public final Object item;

    public KeyPressListener(RecyclerView.Adapter adapter, Object item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Reacts to key-down of DPAD_CENTER (23) or ENTER (66).
        boolean z = false;
        switch (this.mode) {
            case 0:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER)) {
                    z = true;
                    ((Function1) ((VodSeriesAdapter) this.adapter).focusCallback).invoke((VodStream) this.item);
                }
                // Returning true consumes the key-down so the view system stops handling it; the
                // matching key-up and all other keys return false and pass on.
                return z;
            case 1:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER)) {
                    z = true;
                    ((Function1) ((VodSeriesAdapter) this.adapter).focusCallback).invoke((Series) this.item);
                }
                return z;
            case 2:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER)) {
                    z = true;
                    ((Function1) ((MultiTypeAdapter) this.adapter).clickListener).invoke((StreamingItem) this.item);
                }
                return z;
            case 3:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER)) {
                    z = true;
                    ((Function1) ((MultiTypeAdapter) this.adapter).clickListener).invoke((VodStream) this.item);
                }
                return z;
            default:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER)) {
                    z = true;
                    // The adapter field is cast to NavigationState here, so in this mode the
                    // listener must have been built with one.
                    NavigationState.selectItem(((StreamItemHolder) this.item).getPosition(), (NavigationState) this.adapter);
                }
                return z;
        }
    }
}
