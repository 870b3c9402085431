// Stand-in for the camera SDK's com.zenmevan.event.JAPlaybackPlayer: plays a recording from the camera's card. Playback
// runs while PROP_PLAYBACK_STATE is true and the player is started and not paused; it begins at PROP_PLAYBACK_TIME
// (seconds) and reports one frame a second to the frame result listener, on the main thread, until the end of the
// recorded event (PROP_PLAYBACK_LOCAL_TIME). There is no picture or sound.
package com.zenmevan.event;

import android.os.Handler;
import android.os.Looper;

import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.device.event.EventProperty;
import com.zenmevan.core.player.JAPlayer;

import java.util.Map;

public class JAPlaybackPlayer extends JAPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFrame = this::showFrame;
    private int mPlayedMillis;

    public JAPlaybackPlayer(MonitorDevice device) {
        super(device);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void onPropertyChanged(Map<String, Object> updateValues) {
        if (updateValues.containsKey("PROP_PLAYBACK_TIME")) {
            mPlayedMillis = 0;
        }
        super.onPropertyChanged(updateValues);
        update();
    }

    @Override
    public boolean start() {
        boolean result = super.start();
        update();
        return result;
    }

    @Override
    public boolean stop() {
        boolean result = super.stop();
        update();
        return result;
    }

    @Override
    public void pause() {
        super.pause();
        update();
    }

    @Override
    public void resume() {
        super.resume();
        update();
    }

    @Override
    public void release() {
        mHandler.removeCallbacks(mFrame);
        super.release();
    }

    private void update() {
        mHandler.removeCallbacks(mFrame);
        if (Boolean.TRUE.equals(mPropertyValue.get("PROP_PLAYBACK_STATE")) && !isStopped() && !isPaused()) {
            mHandler.post(mFrame);
        }
    }

    private void showFrame() {
        Object start = mPropertyValue.get("PROP_PLAYBACK_TIME");
        Object event = mPropertyValue.get("PROP_PLAYBACK_LOCAL_TIME");
        Object channel = mPropertyValue.get("PROP_CHANNEL");
        long timeMillis = (start instanceof Integer ? (Integer) start : 0) * 1000L + mPlayedMillis;
        if (event instanceof EventProperty && timeMillis > ((EventProperty) event).getEndTime() * 1000L) {
            return;
        }
        if (mOnFrameResultListener != null) {
            mOnFrameResultListener.onFrameResult(timeMillis, mPlayedMillis, channel instanceof Integer ? (Integer) channel : 0);
        }
        mPlayedMillis += 1000;
        mHandler.postDelayed(mFrame, 1000);
    }

    /**
     * Recordings come in one definition only.
     */
    @Override
    public void changeDefinition(int channel) {
    }

    /**
     * No on-screen text is drawn.
     */
    @Override
    public void onOSDTextureAvailable2(String path, long timeStamp) {
    }
}
