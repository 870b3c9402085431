package com.wm.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.wm.base.view.SwitchButton, part of the app maker's unpublished base module: an
 * on/off switch drawn as a rounded track with a round thumb. A click toggles it; every change of
 * state, by click or by setChecked, is reported to the listener.
 */
public class SwitchButton extends View {

    private static final int CHECKED_COLOR = Color.parseColor("#51D367");
    private static final int UNCHECKED_COLOR = Color.parseColor("#DDDDDD");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        mPaint.setColor(mChecked ? CHECKED_COLOR : UNCHECKED_COLOR);
        canvas.drawRoundRect(0, 0, width, height, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float thumbX = mChecked ? width - radius : radius;
        canvas.drawCircle(thumbX, radius, radius - 2 * getResources().getDisplayMetrics().density, mPaint);
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(SwitchButton button, boolean checked);
    }
}
