/*
 * Switches a screen's StatusLayout between a loading animation, a hidden state and icon, hint and
 * tip prompts; every method reaches the layout through getStatusLayout. Resource-id overloads
 * resolve through the layout's context and delegate to the Drawable and CharSequence forms. The
 * shared LOADING_TOKENS map ties the timed auto-hide of showLoading() to its layout: prompt
 * methods remove the token, so a hide that fires later finds a mismatch and leaves the prompt
 * visible. Delayed work goes through HandlerAction's postDelayed.
 */
package com.solrolor.home.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.solrolor.home.R;
import com.solrolor.home.ui.view.StatusLayout;
import com.wm.base.action.HandlerAction;

import java.util.Map;
import java.util.WeakHashMap;

public interface StatusAction extends HandlerAction {

    /**
     * Pending automatic hide of the no-argument loading state, per layout
     */
    Map<StatusLayout, Object> LOADING_TOKENS = new WeakHashMap<>();

    /**
     * 显示加载中
     */
    default void showLoading() {
        // Shows the default raw loading animation before arming the timer.
        showLoading(R.raw.loading);
        // The no-argument form hides the layout after 3000 ms, whether or not loading has
        // finished, unless another status layout has been shown since.
        StatusLayout statusLayout = getStatusLayout();
        // A fresh identity object per call, compared with ==, so after two showLoading() calls
        // only the later timer can hide; the earlier one finds a newer token.
        Object token = new Object();
        // WeakHashMap holds the layout key weakly so a discarded layout's entry can be collected;
        // it is not synchronized, so this put, the removes and the delayed check need to run on
        // one thread.
        LOADING_TOKENS.put(statusLayout, token);
        postDelayed(() -> {
            // showLoading(int) alone does not touch the map, so it does not cancel a pending hide.
            if (LOADING_TOKENS.get(statusLayout) == token) {
                LOADING_TOKENS.remove(statusLayout);
                showComplete();
            }
        }, 3000);
    }

    /**
     * 显示加载中
     */
    default void showLoading(@RawRes int id) {
        StatusLayout statusLayout = getStatusLayout();
        // Clears the hint and retry listener so leftovers from an earlier prompt don't show during
        // loading.
        statusLayout.show();
        statusLayout.setAnimResource(id);
        statusLayout.setHint("");
        statusLayout.setOnRetryListener(null);
    }

    /**
     * 显示加载完成
     */
    default void showComplete() {
        StatusLayout statusLayout = getStatusLayout();
        // Does nothing when getStatusLayout returns null or the layout is already hidden.
        if (statusLayout != null && statusLayout.isShow()) {
            statusLayout.hide();
        }
    }

    /***
     * 显示空布局
     */
    default void showEmpty() {
        showLayout(R.string.status_layout_no_data, null);
    }

    /***
     * 显示主空布局
     */
    default void showMainEmpty() {
        showLayout(R.drawable.page_empty, R.string.status_layout_no_data, R.string.status_layout_tip, null);
    }

    /**
     * 显示错误
     */
    default void showError(StatusLayout.OnRetryListener listener) {
        //判断网络是否连接
        boolean isConnected = true;
        // If no ConnectivityManager is returned, isConnected stays true and the request-error
        // layout is shown.
        ConnectivityManager manager = ContextCompat.getSystemService(getStatusLayout().getContext(), ConnectivityManager.class);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network, or one not connected, selects the network-error icon and text.
            isConnected = info != null && info.isConnected();
        }

        if (!isConnected) {
            showLayout(R.drawable.status_network_ic, R.string.status_layout_error_network, listener);
        } else {
            showLayout(R.drawable.status_error_ic, R.string.status_layout_error_request, listener);
        }
    }

    /**
     * 显示自定义提示布局
     */
    default void showLayout(@DrawableRes int drawableId, @StringRes int hintId, StatusLayout.OnRetryListener listener) {
        // getStatusLayout must return non-null here, else this throws a NullPointerException.
        Context context = getStatusLayout().getContext();
        showLayout(ContextCompat.getDrawable(context, drawableId), context.getString(hintId), listener);
    }

    /**
     * 显示自定义提示布局
     */
    default void showLayout(Drawable drawable, CharSequence hint, StatusLayout.OnRetryListener listener) {
        StatusLayout statusLayout = getStatusLayout();
        // Removing the token cancels any pending auto-hide from showLoading(), so this prompt
        // stays up.
        LOADING_TOKENS.remove(statusLayout);
        statusLayout.show();
        statusLayout.setIcon(drawable);
        statusLayout.setHint(hint);
        statusLayout.setOnRetryListener(listener);
    }

    /**
     * 显示自定义提示布局
     */
    default void showLayout(@StringRes int hintId, StatusLayout.OnRetryListener listener) {
        showLayout(getStatusLayout().getContext().getString(hintId), listener);
    }

    /**
     * 显示自定义提示布局
     */
    default void showLayout(CharSequence hint, StatusLayout.OnRetryListener listener) {
        StatusLayout statusLayout = getStatusLayout();
        LOADING_TOKENS.remove(statusLayout);
        statusLayout.show();
        statusLayout.setHint(hint);
        statusLayout.setOnRetryListener(listener);
    }

    /**
     * 显示自定义提示布局
     */
    default void showLayout(@DrawableRes int drawableId, @StringRes int hintId, @StringRes int tipId, StatusLayout.OnRetryListener listener) {
        Context context = getStatusLayout().getContext();
        showLayout(ContextCompat.getDrawable(context, drawableId), context.getString(hintId), context.getString(tipId), listener);
    }

    /**
     * 显示自定义提示布局
     */
    default void showLayout(Drawable drawable, CharSequence hint, CharSequence tip, StatusLayout.OnRetryListener listener) {
        StatusLayout statusLayout = getStatusLayout();
        LOADING_TOKENS.remove(statusLayout);
        statusLayout.show();
        statusLayout.setIcon(drawable);
        // The false flag is the only difference from showLayoutWarn, which passes true.
        statusLayout.setHint(hint, false);
        statusLayout.setTip(tip);
        statusLayout.setOnRetryListener(listener);
    }

    /**
     * 显示自定义提示布局
     */
    default void showLayoutWarn(Drawable drawable, CharSequence hint, CharSequence tip, StatusLayout.OnRetryListener listener) {
        StatusLayout statusLayout = getStatusLayout();
        LOADING_TOKENS.remove(statusLayout);
        statusLayout.show();
        statusLayout.setIcon(drawable);
        statusLayout.setHint(hint, true);
        statusLayout.setTip(tip);
        statusLayout.setOnRetryListener(listener);
    }

    /**
     * 状态布局
     */
    StatusLayout getStatusLayout();
}
