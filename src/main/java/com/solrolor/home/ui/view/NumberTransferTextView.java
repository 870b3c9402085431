/*
 * Shows an integer as text and can move it to a new value with a one-second eased animation.
 * ObjectAnimator drives the public setNumber setter by its property name, so each animation frame
 * both stores the in-between value and rewrites the text.
 */
package com.solrolor.home.ui.view;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
* @description: 通过创建ObjectAnimator对象实现数字切换的过渡动画效果
*/
public class NumberTransferTextView extends AppCompatTextView {
    private int number;
    private ObjectAnimator mTransferAnimator;
    private TimeInterpolator mInterpolator;

    public NumberTransferTextView(Context context) {
        super(context);
    }

    public NumberTransferTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberTransferTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getNumber() {
        return number;
    }

    /**
     * The animator calls this by reflection under the property name "number", so renaming it stops
     * the animation from updating the text.
     */
    public void setNumber(int number) {
        this.number = number;
        setText(number + "");
    }

    /**
     * 设置数字（带过渡动画）
     *
     * @param targetNumber 目标数字
     */
    public void setNumberWithAnim(int targetNumber) {
        if (mInterpolator == null) {
            mInterpolator = new AccelerateDecelerateInterpolator();
        }

        // Cancelling leaves number at the last frame's value, so a new animation starts from what
        // is shown and does not run alongside the old one.
        if (mTransferAnimator != null) {
            mTransferAnimator.cancel();
        }

        mTransferAnimator = ObjectAnimator.ofInt(this, "number", number, targetNumber);
        mTransferAnimator.setDuration(1000);
        mTransferAnimator.setInterpolator(mInterpolator);
        mTransferAnimator.start();
    }
}
