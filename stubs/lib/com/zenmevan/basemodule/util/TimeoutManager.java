// Stand-in for the camera SDK's com.zenmevan.basemodule.util.TimeoutManager: named timers on the main thread. addTask
// only registers a timer; doTask (re)starts it, cancelTask stops it and removeTask forgets it.
package com.zenmevan.basemodule.util;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public class TimeoutManager {

    public interface TimeoutCallback {
        void onTimeout(int tag);
    }

    private static final TimeoutManager INSTANCE = new TimeoutManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> mTasks = new SparseArray<>();
    private final SparseArray<Long> mTimeouts = new SparseArray<>();
    private int mNextTag = 0;

    public static TimeoutManager getInstance() {
        return INSTANCE;
    }

    public synchronized int addTask(long timeoutMillis, TimeoutCallback callback) {
        final int tag = mNextTag++;
        mTasks.put(tag, () -> callback.onTimeout(tag));
        mTimeouts.put(tag, timeoutMillis);
        return tag;
    }

    public synchronized void doTask(int tag) {
        Runnable task = mTasks.get(tag);
        if (task != null) {
            mHandler.removeCallbacks(task);
            mHandler.postDelayed(task, mTimeouts.get(tag));
        }
    }

    public synchronized void cancelTask(int tag) {
        Runnable task = mTasks.get(tag);
        if (task != null) {
            mHandler.removeCallbacks(task);
        }
    }

    public synchronized void removeTask(int tag) {
        cancelTask(tag);
        mTasks.remove(tag);
        mTimeouts.remove(tag);
    }
}
