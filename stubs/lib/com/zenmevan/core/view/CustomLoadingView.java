// Stand-in for the camera SDK's com.zenmevan.core.view.CustomLoadingView: a loading mask laid over a render view. Each
// screen index gets its own indicator, made by generalSubView() when first shown; all indicators cover the whole mask.
package com.zenmevan.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class CustomLoadingView extends FrameLayout implements ILoadingMask {

    private final SparseArray<View> mIndicators = new SparseArray<>();

    public CustomLoadingView(Context context) {
        super(context);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view shown while a screen loads. Subclasses give their own.
     */
    public ViewGroup generalSubView() {
        FrameLayout frame = new FrameLayout(getContext());
        ProgressBar progressBar = new ProgressBar(getContext());
        frame.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
        return frame;
    }

    /**
     * Sizes the mask to the render surface.
     */
    public void updateWidthAndHeight(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    @Override
    public void showLoading(int index) {
        View indicator = mIndicators.get(index);
        if (indicator == null) {
            indicator = generalSubView();
            mIndicators.put(index, indicator);
            addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        indicator.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading(int index) {
        View indicator = mIndicators.get(index);
        if (indicator != null) {
            indicator.setVisibility(GONE);
        }
    }

    @Override
    public boolean isLoadingShow(int index) {
        View indicator = mIndicators.get(index);
        return indicator != null && indicator.getVisibility() == VISIBLE;
    }

    /**
     * Every indicator covers the whole mask, so pages and splits move nothing.
     */
    @Override
    public void setPage(int page) {
    }

    @Override
    public void setSplit(int splitMode) {
    }
}
