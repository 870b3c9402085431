/*
 * Gives CustomLoadingView its content by inflating the include_loading_view layout. The
 * constructors only pass through to the superclass.
 */
package com.solrolor.home.ui.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenmevan.core.view.CustomLoadingView;
import com.solrolor.home.R;

public class DemoCustomLoading extends CustomLoadingView {
    public DemoCustomLoading(Context context) {
        super(context);
    }

    public DemoCustomLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoCustomLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ViewGroup generalSubView() {
        // Inflated without a parent, so the XML root's layout params are not applied. The cast
        // needs that root to be a ViewGroup.
        return (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.include_loading_view, null, false);
    }
}
