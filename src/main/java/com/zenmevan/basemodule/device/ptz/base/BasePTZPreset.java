/*
 * A preset that its controller fills with position, value and name, and that sends go and delete
 * back to that controller. delete runs at most once: it has the controller remove the preset at
 * its position, takes it out of the shared map and then lets go of the controller.
 */
package com.zenmevan.basemodule.device.ptz.base;

import com.zenmevan.basemodule.device.ptz.PTZPreset;

public class BasePTZPreset implements PTZPreset {

    protected int mPosition;
    protected int mValue;
    protected String mName;
    private boolean mDeleted;
    private CommonPTZController mPTZCtrl;

    public BasePTZPreset(CommonPTZController controller){
        this.mPTZCtrl = controller;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public int value() {
        return mValue;
    }

    @Override
    public void delete() {
        if(mDeleted){
            throw new IllegalStateException("Preset has been deleted!");
        }
        mDeleted = true;
        mPTZCtrl.removePreset(mPosition);
        mPTZCtrl.mPresets.remove(mPosition);
        // The controller treats a null map as "no presets", so an emptied map is replaced by null,
        // and getPresets then returns null.
        if(mPTZCtrl.mPresets.size() == 0){
            mPTZCtrl.mPresets = null;
        }
        String key = mPTZCtrl.mCamera.getConnectKey() + "_" + mPTZCtrl.mCamera.getChannel();
        mPTZCtrl = null;
    }

    @Override
    public void go() {
        mPTZCtrl.go(mPosition);
    }

}
