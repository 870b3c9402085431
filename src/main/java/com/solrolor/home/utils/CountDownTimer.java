/*
 * Handler-driven countdown that calls onBegin, then onTick about once per interval with the time
 * left (or the time elapsed in reverse mode), then onFinish. It supports pause, resume and
 * changing the remaining time. start fixes a stop time on the elapsedRealtime clock and posts a
 * message. Each handled message recomputes the remaining time from that stop time, so slow ticks
 * add no drift, and then reschedules itself. Public methods and the handler share this object's
 * monitor.
 */
package com.solrolor.home.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {
    private long mMillisInFuture;
    private long mCountdownInterval;
    private long mStopTimeInFuture;

    private boolean mCancelled = false;
    private boolean isRun = false;

    /**
     * Refreshed on every tick, so resume restarts from the last reported remaining time. A timer
     * paused 600 ms after a tick that saw 5000 ms left resumes with 5000.
     */
    private long mCurrentMillisLeft;
    private boolean isPause;
    private boolean isReverse = false;

    public CountDownTimer() {
    }

    public CountDownTimer(long millisInFuture, long countdownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countdownInterval;
    }

    public void setTimer(long millisInFuture, long countdownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countdownInterval;
    }

    public final void cancel(boolean notifyFinish) {
        mHandler.removeMessages(MSG);
        mCancelled = true;
        isRun = false;
        if (notifyFinish) {
            onFinish();
        }
    }

    private final void cancel() {
        mHandler.removeMessages(MSG);
        mCancelled = true;
        isRun = false;
        onFinish();
    }

    public final synchronized boolean isRunning() {
        return isRun;
    }

    public final synchronized void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    public final synchronized CountDownTimer start() {
        // A zero or negative duration finishes at once, without onBegin or any tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        onBegin(mMillisInFuture);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first message is sent with no delay, so the first onTick reports nearly the full
        // duration.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        mCancelled = false;
        isRun = true;
        return this;
    }

    public final synchronized CountDownTimer reStart() {
        mHandler.removeMessages(MSG);
        return start();
    }

    public final synchronized void pause() {
        isPause = true;
        // Cancels without calling onFinish. mCancelled makes a message already being handled
        // return early.
        cancel(false);
    }

    public final synchronized boolean isPausing() {
        return isPause;
    }

    public final synchronized void setTimeInFuture(long millisInFuture) {
        pause();
        // pause leaves isPause set so that resume runs, and the new value replaces whatever the
        // last tick recorded.
        mCurrentMillisLeft = millisInFuture;
        resume();
    }

    public final synchronized CountDownTimer resume() {
        if (!isPause) {
            return this;
        }
        isPause = false;
        mCancelled = false;
        if (mCurrentMillisLeft <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mCurrentMillisLeft;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        isRun = true;
        return this;
    }

    public abstract void onBegin(long millisInFuture);

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();


    private static final int MSG = 1;


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the timer, so that
     * thread needs a Looper and all callbacks run on it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    isRun = false;
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    mCurrentMillisLeft = millisLeft;
                    if (isReverse) {
                        // Reverse mode reports elapsed time: a 10000 ms timer with 7000 ms left
                        // ticks with 3000.
                        onTick(mMillisInFuture - millisLeft);
                    } else {
                        onTick(millisLeft);
                    }
                    // take into account user's onTick taking time to execute
                    long delay = SystemClock.elapsedRealtime() - lastTickStart;

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    if (millisLeft < mCountdownInterval) {
                        // Near the end, the next message is timed to land on the stop time itself.
                        // With 400 ms left and a 50 ms tick, it is scheduled 350 ms later.
                        long temp_delay = millisLeft - delay;
                        delay = temp_delay < 0 ? 0 : temp_delay;
                    } else {
                        long temp_delay = mCountdownInterval - delay;
                        // A slow tick skips whole intervals. With a 1000 ms interval and a 2300 ms
                        // tick, -1300 becomes -300 and then 700.
                        while (temp_delay < 0) {
                            temp_delay += mCountdownInterval;
                        }
                        delay = temp_delay;
                        // 耗时超过interval时，跳过一个interval，补齐时间至一个interval
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
