/*
 * Creates an OpenGL ES 2.0 surface view that reshapes its measured size from a stored
 * width-to-height aspect. It also keeps its own touch listener and a loading mask for callers.
 * setViewAspect and setNewViewAspect change the value that onMeasure reads on the next layout
 * pass.
 */
package com.zenmevan.core.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class JAGLSurfaceView extends GLSurfaceViewOrg {
    private float mViewAspect = 1.0f;
    private float mSuggestViewAspect = 0f;
    private ILoadingMask mILoadingMask;
    private OnTouchListener mTouchListener;

    public JAGLSurfaceView(Context context) {
        super(context);
        init();
    }

    public JAGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEGLContextClientVersion(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int ws = MeasureSpec.getMode(widthMeasureSpec);
        int pw = MeasureSpec.getSize(widthMeasureSpec);
        int hs = MeasureSpec.getMode(heightMeasureSpec);
        int ph = MeasureSpec.getSize(heightMeasureSpec);
        // The size is reshaped only when the parent fixes both dimensions; otherwise the result of
        // super.onMeasure stands.
        if (ws == MeasureSpec.EXACTLY && hs == MeasureSpec.EXACTLY) {
            // An aspect of 1.0 means square, so a tall box is cut to width by width, e.g.
            // 1080x1920 becomes 1080x1080, while a wide box is left as is.
            if (mViewAspect == 1.0f) {
                if (ph > pw) {
                    setMeasuredDimension(pw, pw);
                }
            } else {
                // In portrait the height follows the width, e.g. a width of 1080 at aspect 16/9
                // gives a height of 607.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setMeasuredDimension(pw, (int) (pw / mViewAspect));
                } else {
                    // In landscape the view takes the display size, with the longer side always
                    // used as the width.
                    int w = getDisplay().getWidth();
                    int h = getDisplay().getHeight();
                    if (h > w) {
                        setMeasuredDimension(h, w);
                    } else {
                        setMeasuredDimension(w, h);
                    }
                }
            }
        }
    }

    public float getViewAspect() {
        return mViewAspect;
    }

    public boolean setViewAspect(float viewAspect, boolean... reLayout) {
        // Values below 1.0 and repeats of the current value are ignored, and true is returned only
        // on a real change. Layout is redone only when the optional flag is passed as true.
        if (viewAspect >= 1.0f && mViewAspect != viewAspect) {
            mViewAspect = viewAspect;
            if (reLayout.length > 0 && reLayout[0]) requestLayout();
            return true;
        }
        return false;
    }

    /**
     * Unlike setViewAspect, this stores any value with no range check and without requesting
     * layout.
     */
    public void setNewViewAspect(float viewAspect) {
        this.mViewAspect = viewAspect;
    }

    public boolean setSuggestViewAspect(float viewAspect, boolean... reLayout) {
        if (viewAspect >= 1.0f && mSuggestViewAspect != viewAspect) {
            mSuggestViewAspect = viewAspect;
            if (reLayout.length > 0 && reLayout[0]) requestLayout();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The stored listener is told first but cannot consume the event, and a down event is
        // always claimed so the later moves reach this view.
        if (mTouchListener != null) {
            mTouchListener.onTouch(this, event);
        }
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The listener is kept here rather than passed to the base class, so it is invoked only
        // from onTouchEvent.
        this.mTouchListener = l;
    }

    public void setLoadingMask(ILoadingMask loadingMask) {
        this.mILoadingMask = loadingMask;
    }

    public ILoadingMask getLoadingMask() {
        return mILoadingMask;
    }
}
