/*
 * Raw Comparator that orders Series by parsed last-modified time, or VodStream by parsed added
 * timestamp, with the newest first; mode 0 selects Series and any other value selects VodStream.
 */
package app.mainui;

import com.example.unitv.models.Series;
import com.example.unitv.models.VodStream;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import com.example.unitv.activities.MainActivity;

public final class SortComparator implements Comparator {
    public final int mode;

    public final MainActivity activity;

    public SortComparator(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Newest first: the second argument is compared against the first.
        switch (this.mode) {
            case 0:
                // Example: parsed times 100 for a and 200 for b give compareValues(200, 100) > 0,
                // so b sorts before a. If a parser yields null, compareValues treats it as
                // smaller, so with the reversed arguments such entries sort last.
                return ComparisonsKt.compareValues(MainActivity.parseLastModified((Series) obj2), MainActivity.parseLastModified((Series) obj));
            default:
                return ComparisonsKt.compareValues(this.activity.parseAddedTimestamp(((VodStream) obj2).getAdded()), this.activity.parseAddedTimestamp(((VodStream) obj).getAdded()));
        }
    }
}
