package app.fragments;

import lists.BaseViewHolder;

import android.widget.TextView;

/**
 * View holder whose whole item view is a single TextView, kept for direct binding.
 */
public final class TextViewHolder extends BaseViewHolder {
    public final TextView textView;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
