/*
 * Drives live viewing of a multi-channel monitoring device. It keeps two per-channel arrays in
 * mPropertyValue: a stream type that starts at 1, and an open flag that starts false. start opens
 * the flagged channels and stop closes them, while property updates either change a channel's flag
 * or flip its type between 0 and 1. Device events come through a callback that the constructor
 * registers and release unregisters, and every handler ignores events once the player is stopped.
 * Connection statuses are turned into error codes or first-frame notices, which are posted to the
 * surface view's thread when a view exists.
 */
package com.zenmevan.live.player;

import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.device.dispatcher.DeviceEventCallback;
import com.zenmevan.basemodule.listener.CaptureCallback;
import com.zenmevan.basemodule.player.APlay;
import com.zenmevan.basemodule.util.TimeoutManager;
import com.zenmevan.core.player.JAPlayer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class JALivePlayer extends JAPlayer implements APlay, TimeoutManager.TimeoutCallback {

    /**
     * Once mIsStopped is set, each handler below returns at once, so a stopped player neither
     * reopens streams nor reports errors.
     */
    private final DeviceEventCallback mDeviceEventCallback = new DeviceEventCallback() {
        @Override
        public boolean onDisconnected(MonitorDevice device, int errCode, final int channel) {
            // Returns false both when stopped and after handling. Handling dismisses the channel's
            // loading indicator and posts error -50 to the view thread; if there is no view, the
            // error is dropped.
            if (mIsStopped) return false;
            mRenderHelper.dismissLoading(channel);
            if (mJAGLSurfaceView != null) {
                mJAGLSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnPlayErrorListener != null) {
                            mOnPlayErrorListener.onPlayError(mMonitorDevice, -50, channel);
                        }
                    }
                });
            }
            return false;
        }

        @Override
        public void onConnectChanged(final MonitorDevice device, int status, final int channel) {
            if (mIsStopped) return;
            // Stores the status for statuses 13 and above except 17: for example, 15 is stored but
            // 10 and 17 are not.
            if (status != 17 && status >= 13) {
                mPlayStatus.put(channel, status);
            }
            // On status 6 the stream is reopened with the stored type, but only for a channel
            // whose flag is set. It stops quietly if the arrays are missing or the channel index
            // is past the flag array.
            if (status == 6) {
                boolean[] states = (boolean[]) mPropertyValue.get("PROP_STREAM_STATE");
                if (states == null || states.length <= channel) return;
                if (!states[channel]) return;
                int[] types = (int[]) mPropertyValue.get("PROP_STREAM_TYPE");
                if (types == null) return;
                device.openStream(types[channel], channel);
            } else if (status == 15) {
                mRenderHelper.dismissLoading(channel);
                if (mJAGLSurfaceView != null) {
                    mJAGLSurfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnRenderedFirstFrameListener != null) {
                                mOnRenderedFirstFrameListener.onRenderedFirstFrame(device, channel);
                            }
                        }
                    });
                }
            } else if (status == 10) {
                mRenderHelper.dismissLoading(channel);
                if (mJAGLSurfaceView != null) {
                    mJAGLSurfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnPlayErrorListener != null) {
                                mOnPlayErrorListener.onPlayError(mMonitorDevice, -20, channel);
                            }
                        }
                    });
                }
            } else if (status == 2
                    || status == 11
                    || status == 8) {
                mRenderHelper.dismissLoading(channel);
                if (mJAGLSurfaceView != null) {
                    mJAGLSurfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnPlayErrorListener != null) {
                                mOnPlayErrorListener.onPlayError(mMonitorDevice, -10, channel);
                            }
                        }
                    });
                }
            } else if (status == 17) {
                mRenderHelper.dismissLoading(channel);
                if (mJAGLSurfaceView != null) {
                    mJAGLSurfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnPlayErrorListener != null) {
                                mOnPlayErrorListener.onPlayError(mMonitorDevice, -150, channel);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onOpenChanged(MonitorDevice device, int status, final int channel) {
            if (mIsStopped) return;
            // Unlike the connection errors, this -30 report is made directly on the calling thread
            // rather than posted to the view.
            if (status == -40) {
                if (mOnPlayErrorListener != null) {
                    mOnPlayErrorListener.onPlayError(mMonitorDevice, -30, channel);
                }
            }
        }

        @Override
        public void onCaptureResult(int result, int channel, int requestCode) {
            if (mIsStopped) return;
            // A result of 1 counts as success; any other value is reported as failure to every
            // registered capture callback, each getting the channel and request code.
            if (mCaptureCallbackList != null && mCaptureCallbackList.size() > 0) {
                for (CaptureCallback callback : mCaptureCallbackList) {
                    callback.onCapture(result == 1, channel, requestCode);
                }
            }
        }

        @Override
        public void onRecordDuration(long duration, int channel) {
            if (mIsStopped) return;
            // A total of -1 means no recording is being tracked for the channel, so its durations
            // are ignored. Otherwise each chunk is added and the running sum is reported: 3000
            // plus 500 gives onRecording(3500, channel).
            int totalDuration = mTotalRecordDurations.get(channel, -1);
            if (totalDuration == -1) return;
            totalDuration = (int) (totalDuration + duration);
            mTotalRecordDurations.put(channel, totalDuration);
            if (mRecordCallback != null) {
                mRecordCallback.onRecording(totalDuration, channel);
            }
        }

        @Override
        public int onRegisterParamGet() {
            return 3;
        }
    };

    /**
     * Both arrays are sized to the device's channel count and stored before the callback is
     * registered, so the status-6 path finds them.
     */
    public JALivePlayer(MonitorDevice device) {
        super(device);
        int[] types = new int[device.getChannelCount()];
        boolean[] states = new boolean[device.getChannelCount()];
        Arrays.fill(types, 1);
        Arrays.fill(states, false);
        mPropertyValue.put("PROP_STREAM_TYPE", types);
        mPropertyValue.put("PROP_STREAM_STATE", states);
        device.registerEventCallback(mDeviceEventCallback);
    }

    @Override
    public void release() {
        // shouldRelease gates the whole teardown, and the callback is unregistered before
        // super.release runs.
        if (!shouldRelease()) return;
        if (mMonitorDevice != null) {
            mMonitorDevice.unregisterEventCallback(mDeviceEventCallback);
        }
        super.release();
    }

    @Override
    public boolean start() {
        // Nothing is opened unless super.start succeeds. Without hardware decoding, the device
        // decoder is switched to software first.
        boolean result = super.start();
        if (result) {
            if (!isHardwareOn()) {
                mMonitorDevice.enableHardwareDecoder(false, 0, 0, 0);
            }

            boolean[] states = (boolean[]) mPropertyValue.get("PROP_STREAM_STATE");
            int[] types = (int[]) mPropertyValue.get("PROP_STREAM_TYPE");
            for (int i = 0; i < states.length; i++) {
                if (states[i]) {
                    // Loading is shown for every flagged channel, even when shouldOpenStream says
                    // no; in that case the stream can still be opened later by the status-6 event
                    // path.
                    mRenderHelper.showLoading(i);
                    if (shouldOpenStream()) {
                        mMonitorDevice.openStream(types[i], i);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean stop() {
        // Closes each flagged channel using its current type. The flags are kept, so a later start
        // reopens the same channels.
        boolean result = super.stop();
        if (result) {
            boolean[] states = (boolean[]) mPropertyValue.get("PROP_STREAM_STATE");
            int[] types = (int[]) mPropertyValue.get("PROP_STREAM_TYPE");
            for (int i = 0; i < states.length; i++) {
                if (states[i]) {
                    mMonitorDevice.closeStream(types[i], i);
                }
            }
        }
        return result;
    }

    @Override
    public final int getType() {
        return 0;
    }

    /**
     * 处理通道流的开关属性 PROP_STREAM_STATE（通道下标 -> 是否开通）
     *
     * @return 是否处理了 PROP_STREAM_STATE 属性
     */
    private boolean handleOperateStream(Map<String, Object> updateValues) {
        // The key is removed so super.onPropertyChanged never sees it. The value must be a map
        // from channel index to a Boolean flag, and a wrong element type becomes
        // IllegalArgumentException. Channels must lie within the channel count.
        Object object = updateValues.remove("PROP_STREAM_STATE");
        if (object == null) return false;
        try {
            Map<Integer, Boolean> values = (Map<Integer, Boolean>) object;
            // 操作流的时候需要将之前操作的记录在管理类里面
            boolean[] streamStates = (boolean[]) mPropertyValue.get("PROP_STREAM_STATE");
            Iterator<Integer> iterator = values.keySet().iterator();
            while (iterator.hasNext()) {
                //noinspection ConstantConditions
                int channel = iterator.next();
                boolean open = values.get(channel);
                // Only flags that actually change are acted on, so repeating the current state
                // does nothing. While the player is stopped, the flag is still saved: {1: true}
                // sent before start makes start open channel 1.
                if (open != streamStates[channel]) {
                    // 先更新保存
                    streamStates[channel] = open;
                    int[] streamTypes = (int[]) mPropertyValue.get("PROP_STREAM_TYPE");
                    if (mIsStopped) continue;
                    // 然后再操作流
                    if (open) {
                        mRenderHelper.showLoading(channel);
                        mMonitorDevice.openStream(streamTypes[channel], channel);
                    } else {
                        mMonitorDevice.closeStream(streamTypes[channel], channel);
                    }
                }
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("value of " + "PROP_STREAM_STATE" + " is illegal");
        }
        return true;
    }

    /**
     * The value is a channel index, not a type. The stored type for that channel flips: 1 becomes
     * (1+1)%2 = 0, and 0 becomes 1.
     */
    private boolean handleSwitchStream(Map<String, Object> updateValues) {
        Object object = updateValues.remove("PROP_STREAM_TYPE");
        if (object == null) return false;
        try {
            //noinspection ConstantConditions
            int channel = (int) object;
            boolean[] streamStates = (boolean[]) mPropertyValue.get("PROP_STREAM_STATE");
            int[] streamTypes = (int[]) mPropertyValue.get("PROP_STREAM_TYPE");
            int ori = streamTypes[channel];
            streamTypes[channel] = (ori + 1) % 2;
            // While the player is stopped, only the stored type changes, and the next start opens
            // the stream with it.
            if (mIsStopped) return true;
            // Only a channel that is currently open is reopened: the old type is closed, then the
            // new type is opened with audio muted. Audio is turned back on only if it was enabled
            // before.
            if (streamStates[channel]) {
                // 切换码流期间暂时关闭声音
                boolean enableAudio = isAudioEnabled();
                mMonitorDevice.closeStream(ori, channel);
                if (enableAudio) enableAudio(false);
                mMonitorDevice.openStream(streamTypes[channel], channel);
                if (enableAudio) enableAudio(true);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("value of " + "PROP_STREAM_TYPE" + " is illegal");
        }
        updateValues.remove("PROP_STREAM_TYPE");
        return true;
    }

    @Override
    protected void onHardwareEnabled(int surfaceWidth, int surfaceHeight) {
        super.onHardwareEnabled(surfaceWidth, surfaceHeight);
        // Hardware decoding is set up with the current surface size, and turned off again with
        // zero sizes in onHardwareDisabled.
        mMonitorDevice.enableHardwareDecoder(true, surfaceWidth, surfaceHeight, 0);
    }

    @Override
    protected void onHardwareDisabled() {
        super.onHardwareDisabled();
        mMonitorDevice.enableHardwareDecoder(false, 0, 0, 0);
    }

    @Override
    public void onPropertyChanged(Map<String, Object> updateValues) {
        // The open/close change is applied before the type switch. If one update carries both
        // keys, the channel is first opened with its old type, then closed and reopened with the
        // new one. Both keys are removed before super runs.
        handleOperateStream(updateValues);
        handleSwitchStream(updateValues);
        super.onPropertyChanged(updateValues);
    }

    @Override
    protected Object getProperty(String property, int channel) {
        // Reads one element of the per-channel arrays, so the channel index must be below the
        // channel count or the array access throws.
        switch (property) {
            case "PROP_STREAM_STATE":
                return ((boolean[]) mPropertyValue.get(property))[channel];
            case "PROP_STREAM_TYPE":
                return ((int[]) mPropertyValue.get(property))[channel];
            default:
                return super.getProperty(property, channel);
        }
    }

    /**
     * Returns true when there is no device. A multi-channel device is allowed unless channel 0
     * failed authentication; a single-channel device is allowed only while channel 0 is connected
     * or connecting.
     */
    private boolean shouldOpenStream() {
        boolean should = true;
        if (mMonitorDevice != null) {
            if (mMonitorDevice.getChannelCount() > 1) {
                should = !mMonitorDevice.isAuthFailed(0);
            } else {
                should = mMonitorDevice.isConnected(0) || mMonitorDevice.isConnecting(0);
            }
        }
        return should;
    }

    @Override
    public void changeDefinition(int channel) {
        // Stores the channel index under PROP_STREAM_TYPE, which handleSwitchStream reads as the
        // channel whose type to flip.
        getProperty().put("PROP_STREAM_TYPE", channel).commit();
    }

    @Override
    public void onOSDTextureAvailable2(String path, long timeStamp) {
        // 直播不需要操作
    }
}
