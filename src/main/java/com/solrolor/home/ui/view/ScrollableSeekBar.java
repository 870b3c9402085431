package com.solrolor.home.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar for lists and scroll views. While it is being dragged the scrolling parent is kept from
 * taking the gesture over, and setTouchingProgressBar(false) turns it into a read-only progress
 * display that ignores touches (for example while a track is paused, or for upgrade progress).
 */
public class ScrollableSeekBar extends AppCompatSeekBar {

    /**
     * Whether touches move the bar. On by default.
     */
    private boolean touchingProgressBar = true;

    public ScrollableSeekBar(Context context) {
        super(context);
    }

    public ScrollableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchingProgressBar(boolean touchingProgressBar) {
        this.touchingProgressBar = touchingProgressBar;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchingProgressBar) {
            return false;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            // Held for the whole drag, given back when the finger lifts.
            parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
