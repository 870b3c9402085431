/*
 * One colour only; ShapeView's builder also handles state colours.
 */
package com.hjq.shape.builder;

import android.widget.TextView;

/**
 * Stand-in for com.hjq.shape.builder.TextColorBuilder (ShapeView library): sets a text view's text
 * colour.
 */
public final class TextColorBuilder {

    private final TextView mTextView;
    private int mTextColor;

    public TextColorBuilder(TextView textView) {
        mTextView = textView;
        mTextColor = textView.getCurrentTextColor();
    }

    public TextColorBuilder setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public void intoTextColor() {
        mTextView.setTextColor(mTextColor);
    }
}
