// Stand-in for the camera SDK's com.zenmevan.basemodule.player.RenderPipe: what a player's render view offers (split
// screens, pages, zoom, loading masks, snapshots and recordings of the rendered picture).
package com.zenmevan.basemodule.player;

import com.zenmevan.basemodule.geometry.Size;
import com.zenmevan.basemodule.listener.CaptureCallback;
import com.zenmevan.basemodule.listener.RecordCallback;
import com.zenmevan.basemodule.player.listener.OnRenderChangedListener;
import com.zenmevan.basemodule.player.listener.SurfaceCallback;

public interface RenderPipe {

    void setSurfaceCallback(SurfaceCallback callback);

    void setOnRenderChangedListener(OnRenderChangedListener listener);

    void setCaptureCallback(CaptureCallback callback);

    void setRecordCallback(RecordCallback callback);

    void capture(String savePath, int videoWidth, int videoHeight);

    void startRecording(String savePath, int outFormats);

    void startRecording(String savePath, int outFormats, int videoWidth, int videoHeight);

    void stopRecording(boolean success);

    boolean isRecording();

    void showLoading(int index);

    void dismissLoading(int index);

    boolean isLoadingShow(int index);

    void setBorderColor(int borderColor);

    void markSingleScreen(boolean isSingle);

    void setWallMode(boolean isWallMode);

    boolean isWallMode();

    void setDisplayMode(int mode);

    int getDisplayMode();

    void setSplit(int splitMode);

    int getSplitMode();

    int getPageCount();

    int getPage();

    void setScreenCount(int count);

    int getSelectedScreenIndex();

    void selectScreen(int screenIndex);

    void enableKeepAspect(boolean enable, int index);

    boolean isKeepAspect(int index);

    void scaleScreen(int type, float... scale);

    void resetScaleScreen(int anchorIdx);

    void loadImageTexture(String path, int splitMode, int index);

    void removeImageTexture(int index);

    void cleanTexture();

    void cleanFishEyeParamFlag();

    void cleanFishEyeParamFlagOnce();

    void setFishEyeParams(int type, int onoff, float nodeX, float nodeY, float compenX, float compenY, float radius,
                          float fov, int srcWidth, byte[] data, int dataLen, boolean fishData4EndHeader);

    void resetPosition(boolean animator, int index);

    float[] getObjectPosition(int pozIdx, boolean baseZero, int anchorIdx);

    boolean cruise(boolean cruise);

    boolean cruiseEnable();

    void enableDoubleClick(boolean enabled);

    void enableScroll(boolean enable);

    void enableScale(boolean enabled);

    Size getFrameSize(int splitMode);

    boolean isThumbSaved(int index);

    void saveThumb(int index);

    void disableOSDTexture();

    boolean isDestroy();
}
