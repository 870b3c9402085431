// Stand-in for the camera SDK's com.zenmevan.basemodule.device.base.MonitorDevice: the app's handle on one camera or
// NVR, with one connection per channel. A connection is accepted when the password matches the one the camera holds
// (its Options); a connected channel can open a stream, which shows its first picture at once. Snapshots and
// recordings are taken from an open stream: a snapshot is a blank still picture, a recording a short note of its
// length, as the stand-in has no video. Every event is reported to the registered callbacks on the main thread.
package com.zenmevan.basemodule.device.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import com.zenmevan.basemodule.device.common.CamProperty;
import com.zenmevan.basemodule.device.common.DevProperty;
import com.zenmevan.basemodule.device.dispatcher.DeviceEventCallback;
import com.zenmevan.basemodule.device.option.Options;
import com.zenmevan.basemodule.device.option.base.BaseOptionOperation;
import com.zenmevan.basemodule.player.DevicePlayer;
import com.zenmevan.core.util.ImageUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MonitorDevice {

    private static final int IDLE = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int AUTH_FAILED = 3;
    private static final int SNAPSHOT_WIDTH = 640;
    private static final int SNAPSHOT_HEIGHT = 360;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DevProperty mProperty;
    private final Options mOptions;
    private final BaseOptionOperation mOptionHelper;
    private final int[] mStates;
    private final boolean[] mStreams;
    private final MonitorCamera[] mCameras;
    private final List<DeviceEventCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final SparseArray<Recording> mRecordings = new SparseArray<>();

    /**
     * @param options the settings the camera itself holds
     */
    protected MonitorDevice(String uid, String password, int channelCount, Options options) {
        mProperty = new DevProperty(uid, password);
        mOptions = options;
        mStates = new int[channelCount];
        mStreams = new boolean[channelCount];
        mCameras = new MonitorCamera[channelCount];
        mOptionHelper = new BaseOptionOperation(this);
    }

    /**
     * Makes the camera of one channel.
     */
    protected abstract MonitorCamera createCamera(CamProperty property);

    private interface Event {
        void send(DeviceEventCallback callback);
    }

    private void dispatch(Event event) {
        mHandler.post(() -> {
            for (DeviceEventCallback callback : mCallbacks) {
                event.send(callback);
            }
        });
    }

    public void registerEventCallback(DeviceEventCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterEventCallback(DeviceEventCallback callback) {
        mCallbacks.remove(callback);
    }

    public DevProperty getProperty() {
        return mProperty;
    }

    public String getConnectKey() {
        return mProperty.getUID();
    }

    public int getChannelCount() {
        return mStates.length;
    }

    public Options getOptions() {
        return mOptions;
    }

    public BaseOptionOperation getOptionHelper() {
        return mOptionHelper;
    }

    public MonitorCamera getCamera(int channel) {
        if (mCameras[channel] == null) {
            mCameras[channel] = createCamera(new CamProperty(this, channel));
        }
        return mCameras[channel];
    }

    /**
     * Ties a player to the device. The stand-in sends no frames, so the player needs no tie.
     */
    public void attachPlayer(int key, DevicePlayer player) {
    }

    /**
     * Chooses the channel whose sound is played. The stand-in has no sound.
     */
    public void setPlayAudioIndex(int channel) {
    }

    /**
     * The stand-in decodes nothing, so there is no decoder to switch.
     */
    public void enableHardwareDecoder(boolean enable, int surfaceWidth, int surfaceHeight, int channel) {
    }

    public boolean isConnected(int channel) {
        return mStates[channel] == CONNECTED;
    }

    public boolean isConnecting(int channel) {
        return mStates[channel] == CONNECTING;
    }

    public boolean isAuthFailed(int channel) {
        return mStates[channel] == AUTH_FAILED;
    }

    public void connect(int channel) {
        if (mStates[channel] == CONNECTING || mStates[channel] == CONNECTED) {
            return;
        }
        mStates[channel] = CONNECTING;
        dispatch(callback -> callback.onConnectChanged(this, 0, channel));
        mHandler.post(() -> {
            if (mStates[channel] != CONNECTING) {
                return;
            }
            String given = mProperty.password == null ? "" : mProperty.password;
            boolean accepted = given.equals(mOptions.getPassword());
            mStates[channel] = accepted ? CONNECTED : AUTH_FAILED;
            dispatch(callback -> callback.onConnectChanged(this, accepted ? 6 : 10, channel));
            if (accepted) {
                // the camera sends its first picture as soon as a connection is accepted
                dispatch(callback -> callback.onConnectChanged(this, 15, channel));
            }
        });
    }

    public void disconnect(int channel) {
        if (mStates[channel] == IDLE) {
            return;
        }
        stopRecord(channel);
        mStreams[channel] = false;
        mStates[channel] = IDLE;
        dispatch(callback -> callback.onConnectChanged(this, 9, channel));
    }

    public void openStream(int streamType, int channel) {
        if (!isConnected(channel)) {
            dispatch(callback -> callback.onOpenChanged(this, -40, channel));
            return;
        }
        mStreams[channel] = true;
        dispatch(callback -> callback.onConnectChanged(this, 13, channel));
        dispatch(callback -> callback.onConnectChanged(this, 15, channel));
    }

    public void closeStream(int streamType, int channel) {
        if (!mStreams[channel]) {
            return;
        }
        stopRecord(channel);
        mStreams[channel] = false;
        dispatch(callback -> callback.onConnectChanged(this, 14, channel));
    }

    /**
     * Saves a still picture of the channel's stream; the result goes to onCaptureResult.
     */
    public void capture(String path, int requestCode, int channel) {
        boolean saved = mStreams[channel] && ImageUtil.saveImage(path, SNAPSHOT_WIDTH, SNAPSHOT_HEIGHT);
        dispatch(callback -> callback.onCaptureResult(saved ? 1 : 0, channel, requestCode));
    }

    /**
     * Records the channel's open stream to path. While it records, onRecordDuration reports every
     * second that passed.
     *
     * @return whether the recording started
     */
    public boolean startRecord(String path, int channel) {
        if (!mStreams[channel] || mRecordings.get(channel) != null) {
            return false;
        }
        Recording recording = new Recording(path, channel);
        mRecordings.put(channel, recording);
        mHandler.postDelayed(recording, 1000);
        return true;
    }

    /**
     * Ends the channel's recording and writes its file.
     *
     * @return whether a file was written
     */
    public boolean stopRecord(int channel) {
        Recording recording = mRecordings.get(channel);
        if (recording == null) {
            return false;
        }
        mRecordings.remove(channel);
        mHandler.removeCallbacks(recording);
        String note = "recording of " + getConnectKey() + " channel " + channel + ", "
                + (SystemClock.uptimeMillis() - recording.mStartTime) + " ms\n";
        try (FileOutputStream out = new FileOutputStream(recording.mPath)) {
            out.write(note.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the pan/tilt self check of a connected channel: the lens turns through its range and
     * comes back to the middle. The result (0 passed, -1 not connected) goes to onPTZSelfCheckBack.
     */
    public void ptzSelfCheck(int channel) {
        boolean connected = isConnected(channel);
        if (connected) {
            int[] position = mOptions.getPTZPosition();
            position[0] = 0;
            position[1] = 0;
        }
        dispatch(callback -> callback.onPTZSelfCheckBack(getConnectKey(), connected ? 0 : -1, channel));
    }

    private class Recording implements Runnable {

        final String mPath;
        final int mChannel;
        final long mStartTime = SystemClock.uptimeMillis();

        Recording(String path, int channel) {
            mPath = path;
            mChannel = channel;
        }

        @Override
        public void run() {
            dispatch(callback -> callback.onRecordDuration(1000, mChannel));
            mHandler.postDelayed(this, 1000);
        }
    }
}
