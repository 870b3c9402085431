package com.solrolor.home.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.solrolor.home.R;

/**
 * 描述：可以修改颜色的TextView
 */
public class PrivacyTextView extends AppCompatTextView {
    /**
     * Kept so onTouchEvent can load the selector drawable.
     */
    private Context context;
    public PrivacyTextView(Context context) {
        super(context);
        this.context = context;
    }

    public PrivacyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PrivacyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The background is cleared while pressed and the selector is restored on release or
        // cancel. Every event still reaches super, so the normal TextView touch handling runs;
        // for a clickable view that includes the click on release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setBackgroundColor(Color.TRANSPARENT);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            setBackground(context.getDrawable(R.drawable.transparent_selector));
            if (!isClickable()) performClick();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackground(context.getDrawable(R.drawable.transparent_selector));
        }
        return super.onTouchEvent(event);
    }
}
