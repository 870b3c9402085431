package com.solrolor.home.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.ui.view.CenterLayoutManager;

/**
 * View helpers: unit conversion, screen size, the click vibration, status bar colour and
 * centred scrolling.
 */
public class ViewUtils {

    /**
     * dp to px, rounded to the nearest pixel. At density 3, 10 dp gives 30 px.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Short vibration given as feedback for a tap. Needs the VIBRATE permission; without a
     * vibrator nothing happens.
     */
    public static void setVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(30);
        }
    }

    /**
     * 设置状态栏背景色
     */
    public static void setStatusBarColor(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Smoothly scrolls the list so that the item at index ends up in the middle of it. Needs a
     * layout manager on the list; without one nothing happens.
     */
    public static void scrollToCenter(Context context, RecyclerView recyclerView, int index) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        CenterLayoutManager.CenterSmoothScroller scroller = new CenterLayoutManager.CenterSmoothScroller(context);
        scroller.setTargetPosition(index);
        layoutManager.startSmoothScroll(scroller);
    }
}
