/*
 * Shows a coloured banner at the top of the resumed activity whenever NetworkMonitor reports a
 * network becoming available, being lost or changing quality. The manager registers for activity
 * lifecycle callbacks at construction, tracks the resumed activity, and reuses one TextView across
 * activities. start() creates the monitor once, and its callbacks funnel into showMessage, which
 * posts to the main thread, attaches or refreshes the banner and schedules fadeOut four seconds
 * later under a shared token. stop() unregisters both the monitor and the lifecycle callbacks.
 */
package com.solrolor.home.net;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;

/**
 * 全局网络管理器，统一管理 Activity 生命周期与网络监听。
 */
public class GlobalNetworkManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Process-wide singleton; the first getInstance call creates it, and later calls return it and
     * ignore their argument.
     */
    private static GlobalNetworkManager instance;
    private final Application app;
    private NetworkMonitor monitor;
    /**
     * All banner work runs on this main-looper handler. Tasks tagged with hideToken are the
     * pending fade-out and removal, so one removeCallbacksAndMessages(hideToken) cancels both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object hideToken = new Object();

    private TextView bannerView;
    /**
     * True from attaching the banner until the delayed removal in fadeOut or an activity's
     * destruction resets it.
     */
    private boolean isShowing = false;
    /**
     * Set on resume and cleared on pause; while it is null, showMessage drops the message.
     */
    private Activity currentActivity;

    private GlobalNetworkManager(Application app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public static synchronized GlobalNetworkManager getInstance(Application app) {
        if (instance == null) {
            instance = new GlobalNetworkManager(app);
        }
        return instance;
    }

    /** 启动网络监听 */
    public void start() {
        // Repeated start calls do nothing until stop resets monitor to null.
        if (monitor != null) return;
        monitor = new NetworkMonitor(app, new NetworkMonitor.NetworkChangeListener() {
            @Override
            public void onNetworkAvailable(String type) {
                XLog.e("onNetworkAvailable--网络正常:" + type);
                showMessage("✅ 网络正常：" + type, Color.parseColor("#4CAF50"));
            }

            @Override
            public void onNetworkLost() {
                XLog.e("当前无网络");
                showMessage("❌ 当前无网络", Color.parseColor("#F44336"));
            }

            @Override
            public void onNetworkQualityChanged(String quality, String type) {
                // These literals must match the quality strings NetworkMonitor's ping check sends,
                // '良好' on success and '较差' on failure; any other value shows nothing.
                if("较差".equals(quality)){
                XLog.e("网络不稳定，正在尝试切换...");
                showMessage("⚠️ 网络不稳定，正在尝试切换...", Color.parseColor("#FFC107"));
                }else if("良好".equals(quality)){
                    XLog.e("网络正常");
                    showMessage("✅ 网络正常：" + type, Color.parseColor("#4CAF50"));
                }
            }
        });
    }

    /** 显示提示 */
    private void showMessage(String text, int backgroundColor) {
        handler.post(() -> {
            if (currentActivity == null) return;
            // The banner is built once, with the application context, and reused afterwards.
            if (bannerView == null) {
                bannerView = new TextView(app);
                bannerView.setTextColor(Color.WHITE);
                bannerView.setGravity(Gravity.CENTER);
                bannerView.setTextSize(15);
                bannerView.setPadding(0, 40, 0, 40);
                bannerView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP
                ));
            }

            bannerView.setText(text);
            bannerView.setBackgroundColor(backgroundColor);

            // Cast to FrameLayout so the FrameLayout.LayoutParams with Gravity.TOP set above place
            // the banner along the top edge.
            ViewGroup decorView = (FrameLayout) currentActivity.getWindow().getDecorView();
            // isShowing and the parent check prevent adding the same view twice. A view still
            // attached elsewhere is detached first, since addView would throw IllegalStateException.
            if (!isShowing || bannerView.getParent() != decorView) {
                if (bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                decorView.addView(bannerView);
                fadeIn();
                isShowing = true;
            } else {
                // Already attached to this activity's window: only the text, colour and fade-in
                // are refreshed.
                fadeIn();
            }

            // This clears a pending earlier fadeOut or its delayed removal, leaving other queued
            // messages. The 4-second hide timer therefore restarts with each new message.
            handler.removeCallbacksAndMessages(hideToken);
            handler.postAtTime(this::fadeOut, hideToken, SystemClock.uptimeMillis() + 4000);
        });
    }

    /** 淡入动画 */
    private void fadeIn() {
        if (bannerView == null) return;
        bannerView.clearAnimation();
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        bannerView.startAnimation(anim);
        // The alpha animation does not keep its end state, so alpha is set to 1 to leave the
        // banner opaque after it.
        bannerView.setAlpha(1f);
    }

    /** 淡出并移除 */
    private void fadeOut() {
        // When no activity is resumed this returns early, so the banner stays attached until a
        // later message or the activity's destruction removes it.
        if (bannerView == null || currentActivity == null) return;
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(300);
        bannerView.startAnimation(anim);
        // Alpha 0 keeps the banner invisible after the 300 ms animation until the removal posted
        // below runs.
        bannerView.setAlpha(0f);
        // Posted under hideToken 300 ms later to match the animation, so a new message arriving in
        // that window cancels the removal and keeps the banner.
        handler.postAtTime(() -> {
            try {
                // Uses the activity resumed when this runs; any exception is swallowed and
                // isShowing is reset either way.
                ViewGroup decor = (ViewGroup) currentActivity.getWindow().getDecorView();
                decor.removeView(bannerView);
            } catch (Exception ignored) {}
            isShowing = false;
        }, hideToken, SystemClock.uptimeMillis() + 300);
    }

    /** 停止监听 */
    public void stop() {
        if (monitor != null) {
            monitor.unregister();
            monitor = null;
        }
        // Only the constructor registers the lifecycle callbacks, so after stop the manager no
        // longer tracks activities.
        app.unregisterActivityLifecycleCallbacks(this);
    }

    /** --- ActivityLifecycleCallbacks --- */
    @Override public void onActivityResumed(Activity activity) { currentActivity = activity; }
    @Override public void onActivityPaused(Activity activity) {
        // Only the tracked activity is cleared, so a pause from a different activity leaves the
        // reference intact.
        if (activity == currentActivity) currentActivity = null;
    }
    @Override public void onActivityCreated(Activity activity, Bundle bundle) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    @Override public void onActivityDestroyed(Activity activity) {
        // peekDecorView returns the existing decor without creating one; the banner is detached
        // only when it sits in the dying activity's window.
        if (bannerView != null && bannerView.getParent() != null
                && bannerView.getParent() == activity.getWindow().peekDecorView()) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            isShowing = false;
        }
    }
}
