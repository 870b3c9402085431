package com.solrolor.home.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : Activity 管理类
 * <p>
 * Keeps the app's live activities in stack order (the most recently resumed last), so code that
 * has no activity at hand can find the one on top, or close several screens at once.
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static volatile ActivityManager sInstance;

    /** Activity 栈：最后一个为栈顶 */
    private final List<Activity> mActivityList = new ArrayList<>();

    private ActivityManager() {}

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts tracking; called once from Application.onCreate.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 获取栈顶的 Activity，没有时为 null
     */
    @Nullable
    public Activity getTopActivity() {
        if (mActivityList.isEmpty()) {
            return null;
        }
        return mActivityList.get(mActivityList.size() - 1);
    }

    /**
     * Finishes the top count activities, returning to the one below them. For example 2 from
     * an editing screen closes it and the screen that opened it.
     */
    public void finishToActivity(int count) {
        for (int i = 0; i < count && !mActivityList.isEmpty(); i++) {
            Activity activity = mActivityList.remove(mActivityList.size() - 1);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 销毁所有的 Activity，除了给出的类型（不给出时全部销毁）
     */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... classArray) {
        List<Class<? extends Activity>> keep = Arrays.asList(classArray);
        for (Activity activity : new ArrayList<>(mActivityList)) {
            if (keep.contains(activity.getClass())) {
                continue;
            }
            mActivityList.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mActivityList.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {}

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The resumed activity is the one on top.
        mActivityList.remove(activity);
        mActivityList.add(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mActivityList.remove(activity);
    }
}
