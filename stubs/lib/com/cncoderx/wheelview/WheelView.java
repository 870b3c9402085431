// Stand-in for WheelView's com.cncoderx.wheelview.WheelView (cncoderx/WheelView, not served by Maven Central):
// a View that holds text entries and a current index, draws the current entry with its neighbours, and moves
// by a drag (one entry per row dragged) or a tap above or below the centre (one entry), telling the listener.
// Entries come from setEntries or from the layout's app:wheelEntries array (the app declares
// <attr name="wheelEntries" format="reference"/>). setCurrentIndex does not call the listener.
package com.cncoderx.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class WheelView extends View {
    /**
     * Entries drawn above and below the current one.
     */
    private static final int SIDE_ITEMS = 2;

    private final List<CharSequence> mEntries = new ArrayList<>();
    private int mCurrentIndex;
    private OnWheelChangedListener mOnWheelChangedListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private final int mTouchSlop;
    private float mDownY;
    private float mDragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size, colours and the two rows shown on each side are fixed here; of the layout
        // attributes the library offers for a wheel, only the entries are read.
        float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (textSize * 2);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int entriesAttr = getResources().getIdentifier("wheelEntries", "attr", context.getPackageName());
        if (attrs != null && entriesAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{entriesAttr});
            CharSequence[] entries = a.getTextArray(0);
            a.recycle();
            if (entries != null) {
                mEntries.addAll(Arrays.asList(entries));
            }
        }
    }

    public void setEntries(Collection<? extends CharSequence> entries) {
        mEntries.clear();
        mEntries.addAll(entries);
        if (mCurrentIndex >= mEntries.size()) {
            mCurrentIndex = Math.max(0, mEntries.size() - 1);
        }
        invalidate();
    }

    public CharSequence getItem(int index) {
        return mEntries.get(index);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        mOnWheelChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (CharSequence entry : mEntries) {
            width = Math.max(width, (int) mPaint.measureText(entry.toString()));
        }
        width += getPaddingLeft() + getPaddingRight() + mItemHeight;
        int height = mItemHeight * (SIDE_ITEMS * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f + mDragOffset;
        for (int offset = -SIDE_ITEMS - 1; offset <= SIDE_ITEMS + 1; offset++) {
            int index = mCurrentIndex + offset;
            if (index < 0 || index >= mEntries.size()) continue;
            float y = centerY + offset * mItemHeight;
            drawItem(canvas, mEntries.get(index).toString(), centerX, y, Math.abs(y - getHeight() / 2f) / mItemHeight);
        }
    }

    /**
     * Draws one entry centred on (x, y); distance is how many rows it is from the centre.
     */
    protected void drawItem(Canvas canvas, String text, float x, float y, float distance) {
        mPaint.setColor(distance < 0.5f ? Color.BLACK : Color.GRAY);
        canvas.drawText(text, x, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset = event.getY() - mDownY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - mDownY;
                int steps;
                if (Math.abs(dy) < mTouchSlop) {
                    float fromCenter = event.getY() - getHeight() / 2f;
                    steps = Math.abs(fromCenter) < mItemHeight / 2f ? 0 : (fromCenter < 0 ? -1 : 1);
                    performClick();
                } else {
                    // A release moves by whole rows rounded from the drag distance, with no fling
                    // or animated settle. For example, dragging down by 2.6 rows rounds to 3 and
                    // moves the index back 3, clamped to the first entry.
                    steps = -Math.round(dy / mItemHeight);
                }
                mDragOffset = 0;
                moveTo(Math.max(0, Math.min(mEntries.size() - 1, mCurrentIndex + steps)));
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(int newIndex) {
        int oldIndex = mCurrentIndex;
        mCurrentIndex = newIndex;
        invalidate();
        if (newIndex != oldIndex && mOnWheelChangedListener != null) {
            mOnWheelChangedListener.onChanged(this, oldIndex, newIndex);
        }
    }
}
