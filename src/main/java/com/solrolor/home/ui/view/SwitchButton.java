package com.solrolor.home.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.solrolor.home.R;

/**
 * 开关按钮
 * <p>
 * An on/off switch drawn as a rounded track with a round thumb. A tap flips it with a short
 * slide. The listener is told of every change, and its third argument says where the change came
 * from: true for setChecked/toggle called by code, false for a tap by the user, so screens can
 * send commands for taps only.
 */
public class SwitchButton extends View {

    private static final int DEFAULT_WIDTH_DP = 51;
    private static final int DEFAULT_HEIGHT_DP = 31;
    private static final int ANIM_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int checkedColor;
    private final int uncheckedColor = Color.parseColor("#DDDDDD");

    private boolean checked;
    /**
     * Thumb position from 0 (off, left) to 1 (on, right).
     */
    private float progress;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkedColor = ContextCompat.getColor(context, R.color.common_accent_color);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the state at once, without the slide. The listener is told when the state changes,
     * with fromSet true.
     */
    public void setChecked(boolean checked) {
        setCheckedInternal(checked, false, true);
    }

    /**
     * Flips the state, sliding the thumb if animate. The listener is told with fromSet true.
     */
    public void toggle(boolean animate) {
        setCheckedInternal(!checked, animate, true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void setCheckedInternal(boolean checked, boolean animate, boolean fromSet) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1 : 0;
        if (animate) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(ANIM_DURATION);
            animator.addUpdateListener(animation -> {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
        if (listener != null) {
            listener.onCheckedChanged(this, checked, fromSet);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density + getPaddingLeft() + getPaddingRight()), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float radius = height / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ColorUtils.blendARGB(uncheckedColor, checkedColor, progress));
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = height * 0.08f;
        float thumbRadius = radius - inset;
        float thumbX = left + radius + (right - left - height) * progress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, top + radius, thumbRadius, paint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public boolean performClick() {
        setCheckedInternal(!checked, true, false);
        return super.performClick();
    }

    /**
     * 状态变化监听
     */
    public interface OnCheckedChangeListener {

        /**
         * @param fromSet true when the change came from setChecked or toggle, false when the user
         *                tapped the switch
         */
        void onCheckedChanged(SwitchButton view, boolean isChecked, boolean fromSet);
    }
}
