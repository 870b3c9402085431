// Stand-in for the camera SDK's com.zenmevan.event.JAEvent, the Events of a JACamera (loaded by name). Records come
// from the recording span the camera's Options report: a search gives the part of it inside the searched span, the
// schedule its part on each day (GMT). Results come on the main thread.
package com.zenmevan.event;

import android.os.Handler;
import android.os.Looper;

import com.zenmevan.basemodule.device.base.MonitorCamera;
import com.zenmevan.basemodule.device.event.EventProperty;
import com.zenmevan.basemodule.device.event.Events;
import com.zenmevan.basemodule.device.event.SearchSession;
import com.zenmevan.basemodule.pojo.RecordInfo;
import com.zenmevan.basemodule.util.Interval;

import java.util.ArrayList;
import java.util.List;

public class JAEvent implements Events {

    private static final int DAY = 24 * 3600;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MonitorCamera mCamera;
    private List<EventProperty> mRecords;
    private List<EventProperty> mSchedule;
    private Search mRunning;

    public JAEvent() {
    }

    @Override
    public void bindCamera(MonitorCamera camera) {
        mCamera = camera;
    }

    @Override
    public SearchSession newSession() {
        return new Search();
    }

    @Override
    public SearchSession getExistSession() {
        return mRunning;
    }

    @Override
    public List<EventProperty> getAllRecords() {
        return mRecords;
    }

    @Override
    public boolean isRecordScheduleLoaded() {
        return mSchedule != null;
    }

    @Override
    public void loadRecordSchedule(ResultCallback callback) {
        mHandler.post(() -> {
            if (!mCamera.isConnected()) {
                callback.onResult(mCamera, 2);
                return;
            }
            List<EventProperty> schedule = new ArrayList<>();
            Interval recorded = mCamera.getOptions().getRecordedInterval();
            if (recorded != null) {
                for (int day = recorded.left / DAY * DAY; day <= recorded.right; day += DAY) {
                    schedule.add(recordBetween(recorded, day, day + DAY - 1));
                }
            }
            mSchedule = schedule;
            callback.onResult(mCamera, 0);
        });
    }

    @Override
    public List<EventProperty> getRecordSchedule() {
        return mSchedule;
    }

    private static RecordInfo recordBetween(Interval recorded, int from, int to) {
        return new RecordInfo(new Interval(Math.max(recorded.left, from), Math.min(recorded.right, to)), 0);
    }

    private class Search implements SearchSession, Runnable {

        private int mFrom;
        private int mTo;
        private ResultCallback mListener;

        @Override
        public SearchSession from(int startTime) {
            mFrom = startTime;
            return this;
        }

        @Override
        public SearchSession to(int endTime) {
            mTo = endTime;
            return this;
        }

        @Override
        public SearchSession addListener(ResultCallback listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void commit() {
            mRunning = this;
            mHandler.post(this);
        }

        @Override
        public void cancel() {
            mHandler.removeCallbacks(this);
            if (mRunning == this) {
                mRunning = null;
            }
        }

        @Override
        public void run() {
            mRunning = null;
            int resultCode = 2;
            if (mCamera.isConnected()) {
                List<EventProperty> records = new ArrayList<>();
                Interval recorded = mCamera.getOptions().getRecordedInterval();
                if (recorded != null && recorded.left <= mTo && recorded.right >= mFrom) {
                    records.add(recordBetween(recorded, mFrom, mTo));
                }
                mRecords = records;
                resultCode = records.isEmpty() ? 1 : 0;
            }
            if (mListener != null) {
                mListener.onResult(mCamera, resultCode);
            }
        }
    }
}
