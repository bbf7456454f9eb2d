/*
 * RecyclerView row holder for a lone TextView that also implements SelectableItem; the field keeps
 * the view with its concrete type.
 */
package app.fragments;

import androidx.recyclerview.widget.RecyclerView;

import navigation.SelectableItem;

import android.widget.TextView;

public final class TextViewHolder extends RecyclerView.ViewHolder implements SelectableItem {
    public final TextView textView;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
