/*
 * Value object describing a streaming entry: a title, an icon resource id and a target Class, with
 * equality, hashing and toString over all three fields.
 */
package app.mainui;

public final class StreamingItem {
    public final String title;

    public final int iconRes;

    public final Class target;

    public StreamingItem(int i, Class cls, String str) {
        this.title = str;
        this.iconRes = i;
        this.target = cls;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof StreamingItem) {
            StreamingItem streamingItem = (StreamingItem) obj;
            String str = streamingItem.title;
            String str2 = this.title;
            if (str2.equals(str) && this.iconRes == streamingItem.iconRes && this.target.equals(streamingItem.target)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes ((title.hashCode() * 31 + iconRes) * 31) + target.hashCode(), so items that are
        // equal under equals always share a hash.
        return this.target.hashCode() + (((this.title.hashCode() * 31) + this.iconRes) * 31);
    }

    @Override
    public final String toString() {
        return "StreamingItem(title=" + this.title + ", iconRes=" + this.iconRes + ", target=" + this.target + ")";
    }
}
