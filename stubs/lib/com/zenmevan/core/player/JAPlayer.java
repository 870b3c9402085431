// Stand-in for the camera SDK's com.zenmevan.core.player.JAPlayer, the base of the players: play state, properties
// (put, then committed together to onPropertyChanged), the render view, and snapshots and recordings taken through
// the device. A player is stopped until start().
package com.zenmevan.core.player;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.listener.CaptureCallback;
import com.zenmevan.basemodule.listener.RecordCallback;
import com.zenmevan.basemodule.listener.RenderListener;
import com.zenmevan.basemodule.player.DevicePlayer;
import com.zenmevan.basemodule.player.RenderPipe;
import com.zenmevan.basemodule.player.listener.OnPlayErrorListener;
import com.zenmevan.basemodule.util.SynchronizedSparseIntArray;
import com.zenmevan.basemodule.util.TimeoutManager;
import com.zenmevan.core.view.JAGLSurfaceView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class JAPlayer implements DevicePlayer, RenderListener, TimeoutManager.TimeoutCallback {

    /** Status 15: the channel shows pictures. */
    private static final int STATUS_RENDERING = 15;

    protected MonitorDevice mMonitorDevice;
    protected final Map<String, Object> mPropertyValue = new HashMap<>();
    protected JAGLSurfaceView mJAGLSurfaceView;
    protected JARenderHelper mRenderHelper;
    protected boolean mIsStopped = true;
    protected OnPlayErrorListener mOnPlayErrorListener;
    /** Told of the first picture of a channel; the app sets none. */
    protected OnRenderedFirstFrameListener mOnRenderedFirstFrameListener;
    protected OnFrameResultListener mOnFrameResultListener;
    protected final List<CaptureCallback> mCaptureCallbackList = new CopyOnWriteArrayList<>();
    protected RecordCallback mRecordCallback;
    /** Milliseconds recorded so far, by channel; only recording channels have an entry. */
    protected final SparseIntArray mTotalRecordDurations = new SynchronizedSparseIntArray();
    /** The last connection status from 13 up, by channel. */
    protected final SparseIntArray mPlayStatus = new SynchronizedSparseIntArray();
    private final SparseArray<String> mRecordPaths = new SparseArray<>();
    private boolean mPaused;
    private boolean mReleased;
    private boolean mAudioEnabled;
    private boolean mHardwareOn;

    protected JAPlayer(MonitorDevice device) {
        mMonitorDevice = device;
    }

    /**
     * @return 0 for a live player, 1 for playback
     */
    public abstract int getType();

    @Override
    public RenderPipe bindSurfaceView(JAGLSurfaceView view) {
        mJAGLSurfaceView = view;
        mRenderHelper = new JARenderHelper(view, getType() == 1);
        mRenderHelper.setRenderListener(this, 0);
        return mRenderHelper;
    }

    @Override
    public boolean start() {
        if (!mIsStopped) {
            return false;
        }
        mIsStopped = false;
        mPaused = false;
        return true;
    }

    @Override
    public boolean stop() {
        if (mIsStopped) {
            return false;
        }
        mIsStopped = true;
        mPlayStatus.clear();
        return true;
    }

    @Override
    public void pause() {
        mPaused = true;
    }

    @Override
    public void resume() {
        mPaused = false;
    }

    @Override
    public boolean isPlaying(int channel) {
        return !mIsStopped && !mPaused && mPlayStatus.get(channel) == STATUS_RENDERING;
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public boolean isStopped() {
        return mIsStopped;
    }

    protected boolean shouldRelease() {
        return !mReleased;
    }

    @Override
    public void release() {
        if (!shouldRelease()) {
            return;
        }
        mReleased = true;
        if (mRenderHelper != null) {
            mRenderHelper.release();
        }
    }

    @Override
    public Property getProperty() {
        Map<String, Object> values = new HashMap<>();
        return new Property() {
            @Override
            public Property put(String key, Object value) {
                values.put(key, value);
                return this;
            }

            @Override
            public void commit() {
                onPropertyChanged(values);
            }
        };
    }

    /**
     * Keeps the committed properties that no subclass handled.
     */
    public void onPropertyChanged(Map<String, Object> updateValues) {
        mPropertyValue.putAll(updateValues);
    }

    protected Object getProperty(String property, int channel) {
        return mPropertyValue.get(property);
    }

    public boolean isAudioEnabled() {
        return mAudioEnabled;
    }

    @Override
    public void enableAudio(boolean enable) {
        mAudioEnabled = enable;
    }

    public boolean isHardwareOn() {
        return mHardwareOn;
    }

    protected void onHardwareEnabled(int surfaceWidth, int surfaceHeight) {
        mHardwareOn = true;
    }

    protected void onHardwareDisabled() {
        mHardwareOn = false;
    }

    @Override
    public void capture(String path, int requestCode, int channel) {
        mMonitorDevice.capture(path, requestCode, channel);
    }

    @Override
    public void startRecording(String path, int channel) {
        if (!mMonitorDevice.startRecord(path, channel)) {
            return;
        }
        mRecordPaths.put(channel, path);
        mTotalRecordDurations.put(channel, 0);
        if (mRecordCallback != null) {
            mRecordCallback.onRecordStart();
        }
    }

    @Override
    public void stopRecording(int channel, boolean fileSplit) {
        String path = mRecordPaths.get(channel);
        if (path == null) {
            return;
        }
        mMonitorDevice.stopRecord(channel);
        mRecordPaths.remove(channel);
        mTotalRecordDurations.delete(channel);
        if (mRecordCallback != null) {
            mRecordCallback.onRecordStop(path, fileSplit);
        }
    }

    @Override
    public void setOnPlayErrorListener(OnPlayErrorListener listener) {
        mOnPlayErrorListener = listener;
    }

    @Override
    public void addCaptureCallback(CaptureCallback callback) {
        if (!mCaptureCallbackList.contains(callback)) {
            mCaptureCallbackList.add(callback);
        }
    }

    @Override
    public void setRecordCallback(RecordCallback callback) {
        mRecordCallback = callback;
    }

    @Override
    public void setFrameResultListener(OnFrameResultListener listener) {
        mOnFrameResultListener = listener;
    }

    /**
     * The player arms no timers of its own.
     */
    @Override
    public void onTimeout(int tag) {
    }
}
