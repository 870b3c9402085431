// Stand-in for the camera SDK's com.zenmevan.basemodule.player.DevicePlayer: plays a device's streams on a render view.
package com.zenmevan.basemodule.player;

import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.listener.CaptureCallback;
import com.zenmevan.basemodule.listener.RecordCallback;
import com.zenmevan.basemodule.player.listener.OnPlayErrorListener;
import com.zenmevan.core.view.JAGLSurfaceView;

public interface DevicePlayer {

    /**
     * Player properties to change: put them, then commit them together.
     */
    interface Property {
        Property put(String key, Object value);

        void commit();
    }

    interface OnFrameResultListener {
        /**
         * @param timeMillis time of the frame shown
         * @param duration   milliseconds played so far
         */
        void onFrameResult(long timeMillis, int duration, int index);
    }

    interface OnRenderedFirstFrameListener {
        void onRenderedFirstFrame(MonitorDevice device, int channel);
    }

    RenderPipe bindSurfaceView(JAGLSurfaceView view);

    boolean start();

    boolean stop();

    void pause();

    void resume();

    void release();

    boolean isPlaying(int channel);

    boolean isPaused();

    boolean isStopped();

    Property getProperty();

    void changeDefinition(int channel);

    void enableAudio(boolean enable);

    void capture(String path, int requestCode, int channel);

    void startRecording(String path, int channel);

    void stopRecording(int channel, boolean fileSplit);

    void setOnPlayErrorListener(OnPlayErrorListener listener);

    void addCaptureCallback(CaptureCallback callback);

    void setRecordCallback(RecordCallback callback);

    void setFrameResultListener(OnFrameResultListener listener);
}
