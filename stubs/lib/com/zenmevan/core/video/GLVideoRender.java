// Stand-in for the camera SDK's com.zenmevan.core.video.GLVideoRender, the native OpenGL video renderer. Nothing is
// drawn: it keeps the layout state its helper reads back (split mode, page, selected screen, loading marks, position,
// scale and rotation of each screen, loaded images), ends animations at once (reporting their end flag on the main
// thread), and makes snapshot and recording files of the rendered (blank) picture. Frame, OSD, fisheye, touch and
// audio input that only changes the drawing is accepted and dropped.
package com.zenmevan.core.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zenmevan.basemodule.listener.CaptureCallback;
import com.zenmevan.basemodule.listener.RecordCallback;
import com.zenmevan.basemodule.listener.RenderListener;
import com.zenmevan.basemodule.player.listener.SurfaceCallback;
import com.zenmevan.core.listener.AnimationCallback;
import com.zenmevan.core.util.ImageUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLVideoRender implements GLSurfaceView.Renderer {

    /** Screens on one page, by split mode. */
    private static final int[] SCREENS_OF_SPLIT = {1, 4, 6, 8, 9, 13, 16};
    private static final int MAX_SCREENS = 36;

    /** The connection whose frames are drawn. */
    public static long conn;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AnimationCallback mAnimationCallback;
    private SurfaceCallback mSurfaceCallback;
    private CaptureCallback mCaptureCallback;
    private RecordCallback mRecordCallback;
    private boolean mSurfaceReported;
    private int mWindowWidth;
    private int mWindowHeight;
    private int mSplitMode;
    private int mPage;
    private int mSelectScreenIndex;
    private int mScreenCount = 1;
    private int mDisplayMode;
    private int mScaleMax = 8;
    private final boolean[] mLoading = new boolean[MAX_SCREENS];
    private final boolean[] mKeepAspect = new boolean[MAX_SCREENS];
    /** Per screen: position, scale and rotation, each x, y, z. */
    private final float[][][] mObjects = new float[MAX_SCREENS][][];
    private final Bitmap[] mImages = new Bitmap[MAX_SCREENS];
    private String mRecordPath;
    private long mRecordStartTime;

    public GLVideoRender(Context context, boolean useForPlayback) {
        for (int i = 0; i < MAX_SCREENS; i++) {
            resetObject(i);
        }
    }

    private void resetObject(int index) {
        mObjects[index] = new float[][]{{0, 0, 0}, {1, 1, 1}, {0, 0, 0}};
    }

    private void endAnimation(int flag) {
        AnimationCallback callback = mAnimationCallback;
        if (callback != null && flag >= 0) {
            mHandler.post(() -> callback.onAnimationEnd(flag));
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        setWindowSize(width, height);
        SurfaceCallback callback = mSurfaceCallback;
        if (callback == null) {
            return;
        }
        if (!mSurfaceReported) {
            mSurfaceReported = true;
            callback.onSurfaceCreated(width, height);
        } else {
            callback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    public void setAnimationCallback(AnimationCallback callback) {
        mAnimationCallback = callback;
    }

    public void setSurfaceCallback(SurfaceCallback callback) {
        mSurfaceCallback = callback;
    }

    public void setCaptureCallback(CaptureCallback callback) {
        mCaptureCallback = callback;
    }

    public void setRecordCallback(RecordCallback callback) {
        mRecordCallback = callback;
    }

    /**
     * Nothing is drawn, so nothing is reported to the listener.
     */
    public void setRenderListener(RenderListener listener) {
    }

    public void setWindowSize(int width, int height) {
        mWindowWidth = width;
        mWindowHeight = height;
    }

    public void setScaleMax(int scaleMax) {
        mScaleMax = scaleMax;
    }

    public int getWindowSplitMode() {
        return mSplitMode;
    }

    public void setWindowSplitMode(int splitMode) {
        mSplitMode = splitMode;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public int getPageCount() {
        int perPage = SCREENS_OF_SPLIT[mSplitMode];
        return Math.max(1, (mScreenCount + perPage - 1) / perPage);
    }

    public int getScreenCount() {
        return mScreenCount;
    }

    public void setScreenCount(int count) {
        mScreenCount = count;
    }

    public int getSelectScreenIndex() {
        return mSelectScreenIndex;
    }

    public void selectScreen(int index) {
        mSelectScreenIndex = index;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    public void setDisplayMode(int mode) {
        mDisplayMode = mode;
    }

    public void setBorderColor(int color) {
    }

    public void showLoading(int index) {
        mLoading[index] = true;
    }

    public void dismissLoading(int index) {
        mLoading[index] = false;
    }

    public boolean isLoadingShow(int index) {
        return mLoading[index];
    }

    public void enabledKeepAspect(boolean enable, int index) {
        mKeepAspect[index] = enable;
    }

    public boolean isKeepAspectEnabled(int index) {
        return mKeepAspect[index];
    }

    public void setKeepAspect(int width, int height, int index) {
    }

    public float[] getObjectPosition(int pozIdx, boolean baseZero, int anchorIdx) {
        return mObjects[anchorIdx][pozIdx].clone();
    }

    public float[] getObjectScale(boolean baseZero, int anchorIdx) {
        return mObjects[anchorIdx][1].clone();
    }

    public void transformObject(float[] xyz, int pozIdx, boolean baseZero, int index) {
        mObjects[index][pozIdx] = xyz.clone();
    }

    public void setObjectVisibility(boolean visible, int index) {
    }

    public void position(float x, float y, float z, int steps, int durationMs, boolean b1, boolean b2, int index,
                         boolean b3, int endFlag) {
        mObjects[index][0] = new float[]{x, y, z};
        endAnimation(endFlag);
    }

    public void scale(float[] xyz, int steps, int durationMs, boolean b1, boolean b2, int index, boolean b3,
                      int endFlag) {
        mObjects[index][1] = xyz.clone();
        endAnimation(endFlag);
    }

    public void scaleTo(float scale, float focusX, float focusY, int steps, int durationMs, boolean b1, boolean b2,
                        int index, boolean b3, int endFlag) {
        float[] current = mObjects[index][1];
        mObjects[index][1] = new float[]{scale, scale, current[2]};
        endAnimation(endFlag);
    }

    public void resetPosition(boolean animator, int index) {
        resetObject(index);
    }

    public void doDoubleTap(int wallMode, int scene, int index, int unused, int endFlag) {
        endAnimation(endFlag);
    }

    /**
     * Continuous (cruise) animations are not played.
     */
    public void startAnimation(float[] target, int steps, int durationMs, boolean b1, int pozIdx, boolean b2,
                               int index, boolean b3, int angle) {
    }

    public void stopAnimation() {
    }

    public void doTapOrMouseDown(int x, int y) {
    }

    public void doTapOrMouseUp(int x, int y, boolean wallMode) {
    }

    public void doTapOrMouseMove(int x, int y, boolean wallMode, int index) {
    }

    /**
     * Zooms the screen by delta / 100, within 1 and the scale maximum.
     */
    public void doTapOrMouseWheel(int unused, int delta, int focusX, int focusY, int index, boolean wallMode) {
        float[] current = mObjects[index][1];
        float scale = Math.max(1, Math.min(mScaleMax, current[0] + delta / 100f));
        mObjects[index][1] = new float[]{scale, scale, current[2]};
    }

    public void loadImageTexture(Bitmap bitmap, int splitMode, int index) {
        mImages[index] = bitmap;
    }

    public void removeImageTexture(int index) {
        mImages[index] = null;
    }

    public boolean isImageLoaded() {
        for (Bitmap image : mImages) {
            if (image != null) {
                return true;
            }
        }
        return false;
    }

    public void cleanTexture() {
        for (int i = 0; i < MAX_SCREENS; i++) {
            mImages[i] = null;
        }
    }

    public void setHardwareTexture(int width, int height, int channel) {
    }

    public void doTexture(int width, int height, byte[] frame, long handle, int length, int frameType,
                          boolean convert, int channel, int index, long connectCtx) {
    }

    /**
     * No conversion is done, so there is no RGBA buffer: the handle is 0.
     */
    public long nativeConvertYUV2RGBA(int width, int height, byte[] frame, int length) {
        return 0;
    }

    public void doOSDTexture(int srcWidth, int srcHeight, long global, int sysTick) {
    }

    public void doOSDTexture2(String osd) {
    }

    public void writeAudioFrame(byte[] fftData) {
    }

    public void SetFishEyeParameters(int type, int onoff, float nodeX, float nodeY, float compenX, float compenY,
                                     float radius, float fov, int srcWidth, byte[] data, int dataLen,
                                     boolean fishData4EndHeader) {
    }

    public void CleanFishEyeParameterFlag(boolean flag) {
    }

    public void CleanFishEyeParameterFlag(boolean flag, long connectCtx) {
    }

    /**
     * Saves the rendered picture, at the window size when no size is given, and reports it for the
     * selected screen.
     */
    public void capture(String savePath, int width, int height) {
        boolean saved = ImageUtil.saveImage(savePath, width > 0 ? width : Math.max(1, mWindowWidth),
                height > 0 ? height : Math.max(1, mWindowHeight));
        CaptureCallback callback = mCaptureCallback;
        if (callback != null) {
            int index = mSelectScreenIndex;
            mHandler.post(() -> callback.onCapture(saved, index, 0));
        }
    }

    public void startRecord(String savePath, int outFormats) {
        mRecordPath = savePath;
        mRecordStartTime = SystemClock.uptimeMillis();
        RecordCallback callback = mRecordCallback;
        if (callback != null) {
            mHandler.post(callback::onRecordStart);
        }
    }

    public void startRecord(String savePath, int outFormats, int width, int height) {
        startRecord(savePath, outFormats);
    }

    public boolean isRecording() {
        return mRecordPath != null;
    }

    /**
     * Writes the recording file: a short note of what was recorded, as there is no video.
     */
    public void stopRecord(boolean success) {
        String path = mRecordPath;
        if (path == null) {
            return;
        }
        mRecordPath = null;
        String note = "recording of the rendered picture, " + (SystemClock.uptimeMillis() - mRecordStartTime) + " ms\n";
        boolean written;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(note.getBytes(StandardCharsets.UTF_8));
            written = true;
        } catch (IOException e) {
            written = false;
        }
        RecordCallback callback = mRecordCallback;
        if (callback != null) {
            boolean result = success && written;
            mHandler.post(() -> callback.onRecordStop(path, result));
        }
    }

    public void destroy() {
        cleanTexture();
    }

    public void DirectDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mAnimationCallback = null;
        mSurfaceCallback = null;
        mCaptureCallback = null;
        mRecordCallback = null;
    }
}
