/*
 * Focus-change handler shared by several kinds of list row, where the construction-time mode
 * decides how target and item are cast and used. Modes 0 and 1 pass a VodStream or Series to the
 * VodSeriesAdapter's clickCallback when focus arrives. Modes 2 and 3 record the row's position in
 * a NavigationState and mirror focus into the view's selected state. Any other mode keeps a
 * category row selected while it is focused or is the adapter's selected position.
 */
package app.mainui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.unitv.models.Series;
import com.example.unitv.models.VodStream;

import kotlin.jvm.functions.Function1;

import app.adapters.CategoryAdapter;
import navigation.FocusRunnable;
import navigation.ItemProvider;
import navigation.NavigationState;
import navigation.SelectableItem;
import navigation.SeriesItemSource;

public final class FocusListener implements View.OnFocusChangeListener {
    /**
     * Modes 0 to 3 are handled explicitly; every other value falls to the category-row branch,
     * which needs target to be a SelectableItem and item a CategoryAdapter.
     */
    public final int mode;

    public final Object target;

    public final Object item;

    public FocusListener(int i, Object obj, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.item = obj2;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        switch (this.mode) {
            case 0:
                if (z) {
                    ((Function1) ((VodSeriesAdapter) this.target).clickCallback).invoke((VodStream) this.item);
                    return;
                }
                // Focus loss is ignored in these two modes.
                return;
            case 1:
                if (z) {
                    ((Function1) ((VodSeriesAdapter) this.target).clickCallback).invoke((Series) this.item);
                    return;
                }
                return;
            case 2:
                if (z) {
                    ((NavigationState) this.target).position = ((ItemProvider) this.item).getPosition();
                    view.setSelected(true);
                    return;
                } else {
                    view.setSelected(false);
                    return;
                }
            case 3:
                if (z) {
                    ((NavigationState) this.target).position = ((SeriesItemSource) this.item).getPosition();
                    view.setSelected(true);
                    return;
                } else {
                    view.setSelected(false);
                    return;
                }
            default:
                SelectableItem selectableItem = (SelectableItem) this.target;
                int position = selectableItem.getPosition();
                CategoryAdapter categoryAdapter = (CategoryAdapter) this.item;
                // Example: an unfocused row at position 3 stays selected when selectedPosition is
                // 3, so the chosen category keeps its highlight after focus moves away.
                view.setSelected(z || position == categoryAdapter.selectedPosition);
                RecyclerView recyclerView = (RecyclerView) categoryAdapter.recyclerView;
                // Counts as busy only when the adapter has a RecyclerView and that view is
                // mid-layout; with no RecyclerView this is false.
                boolean z2 = (recyclerView == null || !recyclerView.isComputingLayout()) ? false : true;
                boolean isAttachedToWindow = view.isAttachedToWindow();
                // While the list is computing its layout or the view is detached, the focus handling is
                // posted to run later.
                if (z2 || !isAttachedToWindow) {
                    view.post(new FocusRunnable(view, z, selectableItem, categoryAdapter));
                    return;
                }
                return;
        }
    }
}
