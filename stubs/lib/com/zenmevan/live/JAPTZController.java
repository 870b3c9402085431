// Stand-in for the camera SDK's com.zenmevan.live.JAPTZController: pan/tilt commands to a connected camera. Each move
// turns the lens by the PTZ speed, in steps, and the position is kept in the camera's Options; commands to a camera
// that is not connected are dropped.
package com.zenmevan.live;

import com.zenmevan.basemodule.device.ptz.base.CommonPTZController;

public class JAPTZController extends CommonPTZController {

    private void turn(int pan, int tilt) {
        if (!mCamera.isConnected()) {
            return;
        }
        int[] position = mCamera.getOptions().getPTZPosition();
        position[0] += pan * getSpeed();
        position[1] += tilt * getSpeed();
    }

    @Override
    public void moveUp() {
        turn(0, 1);
    }

    @Override
    public void moveDown() {
        turn(0, -1);
    }

    @Override
    public void moveLeft() {
        turn(-1, 0);
    }

    @Override
    public void moveRight() {
        turn(1, 0);
    }

    @Override
    public void stop() {
        onCruiseStop();
    }

    /**
     * The camera keeps turning from side to side until stopped.
     */
    @Override
    public void cruise() {
        if (mCamera.isConnected()) {
            mIsCruising = true;
        }
    }

    @Override
    public boolean isCruising() {
        return mIsCruising;
    }

    @Override
    public void selfCheck() {
        mCamera.getConnector().ptzSelfCheck(mCamera.getChannel());
    }

    @Override
    public void go(int position) {
        int[] saved = mCamera.getOptions().getPTZPresets().get(position);
        if (saved != null && mCamera.isConnected()) {
            int[] current = mCamera.getOptions().getPTZPosition();
            current[0] = saved[0];
            current[1] = saved[1];
        }
    }

    @Override
    public void addPreset(int position) {
        if (mCamera.isConnected()) {
            mCamera.getOptions().getPTZPresets().put(position, mCamera.getOptions().getPTZPosition().clone());
        }
    }

    @Override
    public void removePreset(int position) {
        if (mCamera.isConnected()) {
            mCamera.getOptions().getPTZPresets().remove(position);
        }
    }
}
