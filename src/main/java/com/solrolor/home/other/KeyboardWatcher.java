package com.solrolor.home.other;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 *    desc   : 软键盘状态监听
 * <p>
 * Tells a listener when the soft keyboard opens (with its height in pixels) and when it closes,
 * by watching how much of the activity's window stays visible. Watching stops when the activity
 * is destroyed.
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener,
        Application.ActivityLifecycleCallbacks {

    private final Activity mActivity;
    private final View mContentView;
    private SoftKeyboardStateListener mListener;
    private boolean mSoftKeyboardOpened;

    public static KeyboardWatcher with(Activity activity) {
        return new KeyboardWatcher(activity);
    }

    private KeyboardWatcher(Activity activity) {
        mActivity = activity;
        mContentView = activity.findViewById(android.R.id.content);
        mActivity.getApplication().registerActivityLifecycleCallbacks(this);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 设置软键盘弹出监听
     */
    public void setListener(SoftKeyboardStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = mContentView.getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        // More than a quarter of the screen covered at the bottom is taken for the keyboard;
        // less is the navigation bar.
        if (!mSoftKeyboardOpened && keyboardHeight > screenHeight / 4) {
            mSoftKeyboardOpened = true;
            if (mListener != null) {
                mListener.onSoftKeyboardOpened(keyboardHeight);
            }
        } else if (mSoftKeyboardOpened && keyboardHeight <= screenHeight / 4) {
            mSoftKeyboardOpened = false;
            if (mListener != null) {
                mListener.onSoftKeyboardClosed();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {}

    @Override
    public void onActivityResumed(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (mActivity != activity) {
            return;
        }
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
        mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * 软键盘状态监听器
     */
    public interface SoftKeyboardStateListener {

        /**
         * 软键盘弹出了
         *
         * @param keyboardHeight 软键盘高度
         */
        void onSoftKeyboardOpened(int keyboardHeight);

        /**
         * 软键盘收起了
         */
        void onSoftKeyboardClosed();
    }
}
