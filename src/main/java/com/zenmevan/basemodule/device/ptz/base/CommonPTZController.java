/*
 * A base PTZ controller for one bound camera. Speed changes go through the camera's option set
 * sessions and are cached locally. Presets live in a SparseArray keyed by position, which
 * BasePTZPreset.delete also edits. bindCamera must come before any call that reads the camera.
 * Presets must be marked loaded before addPreset or genNextNotExistPosition, and addPreset uses up
 * the position reserved by genNextNotExistPosition or setPresetPosition.
 */
package com.zenmevan.basemodule.device.ptz.base;

import android.util.SparseArray;

import com.zenmevan.basemodule.device.base.MonitorCamera;
import com.zenmevan.basemodule.device.option.OptionSessionCallback;
import com.zenmevan.basemodule.device.ptz.PTZ;
import com.zenmevan.basemodule.device.ptz.PTZPreset;
import com.zenmevan.basemodule.device.ptz.PTZPresetCallback;
import com.zenmevan.basemodule.device.ptz.PTZStateCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonPTZController implements PTZ {

    /**
     * This is an exclusive bound: genNextNotExistPosition only scans positions 0 through 254.
     */
    protected static final int MAX_PTZ_PRESET_NUMBER = 255;
    protected MonitorCamera mCamera;
    private PTZStateCallback mStateCallback;
    protected boolean mIsCruising;
    /**
     * A value of -1 means no speed is cached yet, and getSpeed then reads one from the camera
     * options.
     */
    private int mSpeed = -1;
    /**
     * Stays null while there are no presets, and every reader here checks for null first.
     */
    protected SparseArray<PTZPreset> mPresets;
    private boolean mIsPresetLoaded;
    /**
     * A value of -1 means no position is reserved for the next addPreset.
     */
    private int mNewPresetPosition = -1;
    protected boolean mPtzReverseVertical;
    protected boolean mPtzReverseHorizontal;
    protected boolean mIsPtzFocusZoomShow;

    @Override
    public void bindCamera(MonitorCamera camera) {
        this.mCamera = camera;
        performPtzReverse();
    }

    @Override
    public void setStateCallback(PTZStateCallback callback) {
        this.mStateCallback = callback;
    }

    /**
     * Reports only when the state goes from cruising to not cruising, so repeated stops notify
     * once. The callback is copied to a local so a concurrent setStateCallback(null) can't clear
     * it between the check and the call.
     */
    protected final void onCruiseStop(){
        if(mIsCruising){
            mIsCruising = false;
            PTZStateCallback cb = mStateCallback;
            if(cb != null){
                cb.onCruiseStop(mCamera.getChannel());
            }
        }
    }

    @Override
    public boolean isSupportSpeedControl() {
        return mCamera.getOptions().getPTZSpeed() != null;
    }

    @Override
    public void setupSpeed(int speed) {
        mSpeed = speed;
        // Combining is enabled only once the camera's options have already been fetched.
        boolean joint = mCamera.getOptions().isGot();
        mCamera.getOptions().newSetSession()
                .usePassword()
                .closeAfterFinish()
                .ptzCtrlSpeed(speed).enableCombine(joint).commit();
    }

    @Override
    public int setSpeed(int speed, OptionSessionCallback callback) {
        mSpeed = speed;
        boolean joint = mCamera.getOptions().isGot();
        return mCamera.getOptions().newSetSession()
                .usePassword()
                .closeAfterFinish()
                .ptzCtrlSpeed(speed)
                .enableCombine(joint)
                .addListener(callback)
                .commit();
    }

    @Override
    public int getSpeed() {
        // For example, if the device reports 4, the first call caches and returns 4. If it reports
        // nothing, 6 is returned without caching, so a later call can still pick up a reported
        // value.
        if(mSpeed == -1){
            Integer speed = mCamera.getOptions().getPTZSpeed();
            if(speed == null){
                // default speed while the device has not reported one
                return 6;
            }
            mSpeed = speed;
        }
        return mSpeed;
    }

    @Override
    public boolean isPresetLoaded() {
        return mIsPresetLoaded;
    }

    @Override
    public PTZPreset getPreset(int position) {
        if(mPresets != null){
            return mPresets.get(position);
        }
        return null;
    }

    @Override
    public List<PTZPreset> getPresets() {
        // Returns null rather than an empty list when there are no presets, and the list follows
        // the SparseArray's ascending key order.
        List<PTZPreset> pTZPresets = null;
        if(mPresets != null){
            pTZPresets = new ArrayList<>();
            for(int i=0;i<mPresets.size();i++){
                pTZPresets.add(mPresets.valueAt(i));
            }
        }
        return pTZPresets;
    }

    /**
     * Expects an array of objects with presetPosition, presetValue and presetName. An entry at a
     * position already seen replaces the earlier one. An empty array leaves mPresets as it was. A
     * missing key throws JSONException, and entries added before it stay in the map.
     */
    private void parseData2Preset(String data) throws JSONException {
        JSONArray json = new JSONArray(data);
        if(json.length() == 0) return;
        for(int i=0;i<json.length();i++){
            JSONObject next = json.getJSONObject(i);
            BasePTZPreset ptzPreset = new BasePTZPreset(this);
            ptzPreset.mPosition = next.getInt("presetPosition");
            ptzPreset.mValue = next.getInt("presetValue");
            ptzPreset.mName = next.getString("presetName");
            if(mPresets == null){
                mPresets = new SparseArray<>();
            }
            mPresets.put(ptzPreset.mPosition, ptzPreset);
        }
    }

    /**
     * Reports to the callback whether presets are available, once they have been loaded.
     * @param callback listen the preset data has been installed
     */
    @Override
    public void loadPresets(PTZPresetCallback callback) {
        // Nothing is reported if presets are not loaded yet, so the callback may never run.
        if(mIsPresetLoaded){
            callback.onPresetAvailable(mPresets != null);
        }
    }

    @Override
    public PTZPreset addPreset(String name) {
        if(!mIsPresetLoaded){
            throw new IllegalStateException("Preset not load!");
        }else if(mNewPresetPosition == -1){
            throw new IllegalStateException("A new preset position has not been generated!");
        }
        BasePTZPreset newPreset = new BasePTZPreset(this);
        newPreset.mPosition = mNewPresetPosition;
        // The value of a new preset is its position.
        newPreset.mValue = mNewPresetPosition;
        newPreset.mName = name;
        if(mPresets == null){
            mPresets = new SparseArray<>();
        }
        mPresets.put(mNewPresetPosition, newPreset);
        // The local map is updated first, then the position is passed to the device-specific
        // addPreset(int).
        addPreset(mNewPresetPosition);
        // Clears the reservation, so each further addPreset needs a newly reserved position.
        mNewPresetPosition = -1;
        return newPreset;
    }

    @Override
    public int genNextNotExistPosition() {
        if(!mIsPresetLoaded){
            throw new IllegalStateException("Preset not load!");
        }
        if(mPresets != null){
            // Takes the lowest free key: with presets at 0, 1 and 3 the result is 2. If 0 through
            // 254 are all taken, the field keeps its old value, so the result is -1 unless a
            // position was already reserved.
            for(int i=0;i<MAX_PTZ_PRESET_NUMBER;i++){
                if(mPresets.indexOfKey(i) < 0){
                    mNewPresetPosition = i;
                    break;
                }
            }
        }else{
            mNewPresetPosition = 0;
        }
        return mNewPresetPosition;
    }

    @Override
    public int setPresetPosition(int position) {
        // There is no range or duplicate check, so addPreset at a taken position replaces that map
        // entry.
        mNewPresetPosition = position;
        return position;
    }

    @Override
    public void setPTZCruiseMode(String json) {

    }

    @Override
    public String getPTZCruiseMode() {
        return "";
    }

    @Override
    public void updateCruiseStatus(String data) {

    }

    @Override
    public void reverseVertical(boolean flag) {
        // An update is triggered only when the flag actually changes, and the same holds for the
        // horizontal and focus/zoom setters.
        if(mPtzReverseVertical != flag){
            mPtzReverseVertical = flag;
            updatePtzReverse();
        }
    }

    @Override
    public void reverseHorizontal(boolean flag) {
        if(mPtzReverseHorizontal != flag){
            mPtzReverseHorizontal = flag;
            updatePtzReverse();
        }
    }

    @Override
    public void ptzFocusZoomShow(boolean show) {
        if(mIsPtzFocusZoomShow != show){
            mIsPtzFocusZoomShow = show;
            updateFocusZoomShow();
        }
    }

    @Override
    public boolean isVerticalReverse() {
        return mPtzReverseVertical;
    }

    @Override
    public boolean isHorizontalReverse() {
        return mPtzReverseHorizontal;
    }

    @Override
    public boolean isFocusZoomShow() {
        return mIsPtzFocusZoomShow;
    }

    private String getPTZKey(){
        // Joins the connect key and channel with an underscore, for example key abc on channel 1
        // gives abc_1.
        return mCamera.getConnectKey()+"_"+mCamera.getChannel();
    }

    private void performPtzReverse(){
    }

    private void updatePtzReverse(){
    }

    private void updateFocusZoomShow(){
    }
}
