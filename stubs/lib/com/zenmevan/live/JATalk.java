// Stand-in for the camera SDK's com.zenmevan.live.JATalk: two-way talk with a camera. A call is answered (result 0) when
// the camera's channel is connected, and fails (-1) otherwise; talking needs an answered call. No audio is carried.
package com.zenmevan.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenmevan.basemodule.device.base.MonitorCamera;
import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.device.talk.TalkSession;
import com.zenmevan.basemodule.device.talk.TalkSessionCallback;

public class JATalk {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MonitorCamera mCamera;
    private MonitorDevice mConnector;
    private Session mSession;

    public void bindCamera(MonitorCamera camera) {
        mCamera = camera;
    }

    public void bindConnector(MonitorDevice connector) {
        mConnector = connector;
    }

    public TalkSession getSession(Context context) {
        if (mSession == null) {
            mSession = new Session();
        }
        return mSession;
    }

    private class Session implements TalkSession {

        private boolean mCalling;
        private boolean mConnected;
        private boolean mTalking;

        @Override
        public void call(TalkSessionCallback callback) {
            if (mCalling || mConnected) {
                return;
            }
            mCalling = true;
            mHandler.post(() -> {
                mCalling = false;
                mConnected = mConnector.isConnected(mCamera.getChannel());
                callback.onResult(mCamera, mConnected ? 0 : -1);
            });
        }

        @Override
        public void hangup() {
            mTalking = false;
            mConnected = false;
        }

        /**
         * @param talk true to start sending the microphone, false to stop
         * @return 0, or -1 without an answered call
         */
        @Override
        public int talk(boolean talk) {
            if (!mConnected) {
                return -1;
            }
            mTalking = talk;
            return 0;
        }

        @Override
        public boolean isTalking() {
            return mTalking;
        }

        @Override
        public boolean isCalling() {
            return mCalling;
        }

        @Override
        public boolean isConnected() {
            return mConnected;
        }

        @Override
        public int releaseTalk() {
            mTalking = false;
            return 0;
        }

        @Override
        public boolean isBusy() {
            return mCalling || mConnected;
        }
    }
}
