/*
 * Connects a JAGLSurfaceView to a GLVideoRender. It forwards playback, capture, recording,
 * loading-mask and texture calls to the renderer, and turns touch input into screen selection,
 * paging, split-layout changes, zoom and automatic cruise motion. Touches from onTouch go to a
 * GestureDetector when one pointer is down, or to a ScaleGestureDetector for several pointers, and
 * the inner listeners drive changePage, changeSplit and the zoom helpers. Animations started on
 * the renderer report back through onAnimationEnd with an integer flag, which finishes page and
 * split changes on the UI thread. GL work is queued with queueEvent and UI work with post, and
 * release() must come last.
 */
package com.zenmevan.core.player;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zenmevan.basemodule.geometry.Size;
import com.zenmevan.basemodule.listener.CaptureCallback;
import com.zenmevan.basemodule.listener.RecordCallback;
import com.zenmevan.basemodule.listener.RenderListener;
import com.zenmevan.basemodule.player.RenderPipe;
import com.zenmevan.basemodule.player.listener.OnRenderChangedListener;
import com.zenmevan.basemodule.player.listener.SurfaceCallback;
import com.zenmevan.basemodule.util.TimeoutManager;
import com.zenmevan.core.listener.AnimationCallback;
import com.zenmevan.core.util.ImageUtil;
import com.zenmevan.core.video.GLVideoRender;
import com.zenmevan.core.view.ILoadingMask;
import com.zenmevan.core.view.JAGLSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements RenderPipe for callers, View.OnTouchListener for the view passed to the constructor,
 * and AnimationCallback so the renderer reports finished animations to onAnimationEnd.
 */
public class JARenderHelper implements RenderPipe, View.OnTouchListener, AnimationCallback {
    /**
     * 触发动画回调操作
     */
    private static final int DOUBLE_ANI_END = 1;
    /**
     * ROTATE_ANI_END is attached only to the last outgoing screen of an animated page change, so
     * the page is committed once. DOUBLE_ANI_END, declared above, is attached to the position
     * animation of a double-click split change.
     */
    private static final int ROTATE_ANI_END = 2;
    /**
     * Passed to doDoubleTap when the display mode is not 0; when it ends, mDoubleClickAni is
     * cleared and the zoom gain is reported again.
     */
    private static final int DOUBLE_CLICK_ANI_END = 3;
    /**
     * 每个页面的分屏数
     */
    private static final int SplitScreenCountOfPage[] = {1, 4, 6, 8, 9, 13, 16};

    /**
     * 每个页面取景行数
     */
    private static final int ScreenRowCountOfPage[] = {2, 2, 3, 4, 3, 4, 4};

    /**
     * 单画面模式取景
     */
    private static final int SPLIT_1[][] = {
            {0, 0, 12, 12}
    };

    /**
     * 四分屏模式取景
     */
    private static final int SPLIT_2[][] = {
            {0, 0, 6, 6},
            {6, 0, 6, 6},
            {0, 6, 6, 6},
            {6, 6, 6, 6}
    };

    /**
     * 六分屏模式取景
     */
    private static final int SPLIT_3[][] = {
            {0, 0, 8, 8},
            {8, 0, 4, 4},
            {8, 4, 4, 4},
            {0, 8, 4, 4},
            {4, 8, 4, 4},
            {8, 8, 4, 4}
    };

    /**
     * 八分屏模式取景
     */
    private static final int SPLIT_4[][] = {
            {0, 0, 9, 9},
            {9, 0, 3, 3},
            {9, 3, 3, 3},
            {9, 6, 3, 3},
            {0, 9, 3, 3},
            {3, 9, 3, 3},
            {6, 9, 3, 3},
            {9, 9, 3, 3}
    };

    /**
     * 九分屏模式取景
     */
    private static final int SPLIT_5[][] = {
            {0, 0, 4, 4},
            {4, 0, 4, 4},
            {8, 0, 4, 4},
            {0, 4, 4, 4},
            {4, 4, 4, 4},
            {8, 4, 4, 4},
            {0, 8, 4, 4},
            {4, 8, 4, 4},
            {8, 8, 4, 4}
    };

    /**
     * 十三分屏模式取景
     */
    private static final int SPLIT_6[][] = {
            {0, 0, 3, 3},
            {3, 0, 3, 3},
            {6, 0, 3, 3},
            {9, 0, 3, 3},
            {0, 3, 3, 3},
            {3, 3, 6, 6},
            {9, 3, 3, 3},
            {0, 6, 3, 3},
            {9, 6, 3, 3},
            {0, 9, 3, 3},
            {3, 9, 3, 3},
            {6, 9, 3, 3},
            {9, 9, 3, 3}
    };

    /**
     * 十六分屏模式取景
     */
    private static final int SPLIT_7[][] = {
            {0, 0, 3, 3},
            {3, 0, 3, 3},
            {6, 0, 3, 3},
            {9, 0, 3, 3},
            {0, 3, 3, 3},
            {3, 3, 3, 3},
            {6, 3, 3, 3},
            {9, 3, 3, 3},
            {0, 6, 3, 3},
            {3, 6, 3, 3},
            {6, 6, 3, 3},
            {9, 6, 3, 3},
            {0, 9, 3, 3},
            {3, 9, 3, 3},
            {6, 9, 3, 3},
            {9, 9, 3, 3}
    };

    /**
     * Indexed by split mode 0 to 6, the same index used by SplitScreenCountOfPage and
     * ScreenRowCountOfPage. Each entry lists cells as {left, top, width, height} on a 12 by 12
     * grid, and each table has as many rows as its SplitScreenCountOfPage count: 1, 4, 6, 8, 9, 13
     * and 16. For example, {8, 0, 4, 4} in SPLIT_3 covers columns 8 to 11 and rows 0 to 3.
     */
    private static final List<int[][]> ALL_SPLIT_LIST = new ArrayList<>(7);

    static {
        // The order of the adds defines the split-mode numbering, so SPLIT_1 is mode 0 and SPLIT_7
        // is mode 6; inserting an entry would shift every later mode.
        if (ALL_SPLIT_LIST.isEmpty()) {
            ALL_SPLIT_LIST.add(SPLIT_1);
            ALL_SPLIT_LIST.add(SPLIT_2);
            ALL_SPLIT_LIST.add(SPLIT_3);
            ALL_SPLIT_LIST.add(SPLIT_4);
            ALL_SPLIT_LIST.add(SPLIT_5);
            ALL_SPLIT_LIST.add(SPLIT_6);
            ALL_SPLIT_LIST.add(SPLIT_7);
        }
    }

    /**
     * Total number of screens, set by setScreenCount. Touch selection, page changes and visibility
     * counts are all bounded by it.
     */
    private int mScreenCount = 1;
    /**
     * Last known frame size per screen index. It is filled by the first image or video frame for
     * an index and updated in place when the size changes. There are 36 slots, so screen indexes
     * must stay below 36.
     */
    private final Size mFrameSizes[] = new Size[36];
    /**
     * Set only by saveThumb and read by isThumbSaved; nothing in this class clears an entry.
     */
    private final boolean mSaveFlags[] = new boolean[36];
    private GLVideoRender mRender;
    private OnRenderChangedListener mListener;
    private JAGLSurfaceView mView;
    private final MyGestureListener mMyGestureListener;
    private final GestureDetector mGesDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    /**
     * Static, so all instances share one value. calcScrollOfferValue computes it once and keeps
     * it, and it is set back to null when the surface size changes.
     */
    private static Float sOffsetValOfWholeScreen = null; //缓存场景变化过程中偏移量
    /**
     * Set as soon as an event arrives with more than one pointer, and cleared on ACTION_UP. While
     * it is set, single-pointer down and up events are not forwarded to the renderer as taps.
     */
    private boolean mIsDoubleFingerClick = false;
    private boolean mScrollEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDoubleClickEnabled = true;
    /**
     * While any of these animation flags is set, onTouch consumes every event, until 3000 ms have
     * passed since mLastAnimationChangedTime.
     */
    private boolean mIsOnPageAnimation, mIsOnDoubleAnimation;
    private long mLastAnimationChangedTime;
    /**
     * Last zoom gain sent to onScaleZoomBack. It is compared against new gains to avoid repeat
     * reports, and restoreBlowUp uses it to pick the next zoom step.
     */
    private float mLastBlowGain = 1.0f;
    private boolean mWallMode = false;
    private boolean mSingleScreen = false;
    /**
     * Split mode the view was in before a double click zoomed one screen to fill the view.
     * changeScreenSplitFromDoubleClick returns to this mode and uses it to find the saved slot.
     */
    private int mLastSplitMode = 0;
    /**
     * True while the selected screen is zoomed in. Flings are then ignored and scroll gestures pan
     * the renderer instead of reporting a direction.
     */
    private boolean mIsBlowUp;
    /**
     * Set when restoreBlowUp runs past the last mScaleParams step with several screens in split
     * mode 0. While set, blowUp does not zoom again; changeScreenSplitFromDoubleClick clears it.
     */
    private boolean mIsMulitBlowUp;
    /**
     * Pages saved by an animated changePage and replayed when ROTATE_ANI_END arrives.
     */
    private int mPreviousPage = 0;
    private int mNewPage = 0;
    /**
     * Saved by changeScreenSplitFromDoubleClick and read when DOUBLE_ANI_END arrives.
     * mPreviousSplitMode holds the mode at the time of the double click, mCurrentSplitMode the
     * mode to switch to, and mSplitScreenIndex the screen that was tapped.
     */
    private int mPreviousSplitMode = 0;
    private int mCurrentSplitMode = 0;
    private int mSplitScreenIndex = 0;
    /**
     * Rotation read, adjusted and animated by continueCruise when not in wall mode.
     */
    private float[] mCurrentPosition;
    private boolean mIsOnSplitAnimation;
    /**
     * Set when setSplit runs while a double-click animation is in flight. The pending
     * DOUBLE_ANI_END handler then skips its own split change and aspect update, and clears this
     * flag.
     */
    private boolean mIgnoreChangeSplit;
    /**
     * Created on the first scaleScreen call. It repeats zoom steps every 120 ms; a negative type
     * passed to scaleScreen, or release, removes the pending steps.
     */
    private Handler mScaleHandler;

    /**
     * Position and scale snapshots of the screens on the current page, taken by
     * resetScaleAndPositionStatus. Sixteen rows fit the largest page, which has 16 screens. A
     * double click that zooms back out animates to these values.
     */
    private final float mPosArray[][] = new float[16][3];
    private final float mScaleArray[][] = new float[16][3];
    /**
     * Written from the gesture callbacks and from onAnimationEnd, so it is volatile.
     */
    private volatile boolean mDoubleClickAni;
    /**
     * Gates renderOSDTexture and renderOSDTexture2. disableOSDTexture clears it, and choosing
     * display mode 1 sets it again.
     */
    private boolean mShowOSD = true;
    /**
     * Optional list of double-click zoom steps. restoreBlowUp takes the first entry greater than
     * the current gain, so the steps are expected in ascending order. When it is null, a double
     * click uses a fixed 2x zoom instead.
     */
    private float mScaleParams[];
    /**
     * Upper bound for button zoom and for the fixed double-click zoom. It is also pushed to the
     * renderer when the surface is created.
     */
    private int mScaleMax = 8;
    /**
     * Frames drawn since showLoading last went to the loading mask. renderVideoTexture hides the
     * mask once this count is above 15.
     */
    private int mRenderFrameCnt = 0;
    /**
     * When set, touch hit-testing in split layouts uses a centred 16:9 band, and the double-click
     * zoom into one screen shifts the screen vertically by mX35VerticalOffset.
     */
    private boolean mIsX35Style = false;
    private float mX35VerticalOffset = 0;

    private boolean mCruiseEnabled = false;
    /**
     * Stays -1 until the first cruise(true) registers a 5000 ms TimeoutManager task. The tag is
     * then reused: a touch down cancels the task, and lifting the finger runs it again while
     * cruise is on.
     */
    private int mCruiseTimerTag = -1;
    /**
     * Second rotation component tracked during the swing cruise, stepped by 1.0 per continueCruise
     * call; mCruiseRight gives the direction.
     */
    private float mCurrentCruiseY = 0.001f;
    private boolean mCruiseRight = false;

    /**
     * Builds the renderer, installs it on the view, and registers this object as touch listener
     * and animation callback. The layout listener keeps the renderer's window size equal to the
     * view size. GestureDetector is created without a Handler, so the constructor must run on a
     * thread with a Looper, normally the UI thread.
     */
    public JARenderHelper(JAGLSurfaceView view, boolean useForPlayback) {
        mRender = new GLVideoRender(view.getContext(), useForPlayback);
        mRender.setAnimationCallback(this);
        mView = view;
        mView.setRenderer(mRender);
        mView.setOnTouchListener(this);
        mView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (mRender != null) mRender.setWindowSize(right - left, bottom - top);
        });
        mMyGestureListener = new MyGestureListener();
        mGesDetector = new GestureDetector(view.getContext(), mMyGestureListener);
        mScaleGestureDetector = new ScaleGestureDetector(view.getContext(), new MyScaleGestureListener());
    }

    /**
     * Stops the cruise task, destroys the renderer by both calls, and nulls mRender and mView,
     * which makes isReleased() return true. Pending zoom repeats are removed so they no longer
     * reach the renderer.
     */
    public void release() {
        TimeoutManager.getInstance().removeTask(mCruiseTimerTag);
        mRender.destroy();
        mRender.DirectDestroy();
        mRender = null;
        mView = null;
        if (mScaleHandler != null) {
            mScaleHandler.removeCallbacksAndMessages(null);
            mScaleHandler = null;
        }
    }

    public boolean isReleased() {
        return mRender == null || mView == null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each event first updates the renderer's window size. While a page, double-click or split
        // animation is marked, touches are swallowed for up to 3000 ms after it started; after
        // that the flags are treated as stale and cleared. For example, a touch 3500 ms after a
        // fling clears the flags and is handled normally.
        if (v.isEnabled() && mRender != null) {
            mRender.setWindowSize(v.getWidth(), v.getHeight());
            if (mIsOnPageAnimation || mIsOnDoubleAnimation || mIsOnSplitAnimation) {
                if (System.currentTimeMillis() - mLastAnimationChangedTime <= 3000) {
                    return true;
                }
                mIsOnPageAnimation = false;
                mIsOnDoubleAnimation = false;
                mIsOnSplitAnimation = false;
            }
            // Only a single-pointer down or up that is not part of a multi-touch gesture reaches
            // the renderer as a tap. ACTION_DOWN also cancels the cruise timer, and ACTION_UP
            // starts it again when cruise is enabled.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (event.getPointerCount() == 1 && !mIsDoubleFingerClick) {
                        mRender.doTapOrMouseDown((int) event.getX(), (int) event.getY());
                    }
                    TimeoutManager.getInstance().cancelTask(mCruiseTimerTag);
                    break;
                case MotionEvent.ACTION_UP:
                    if (event.getPointerCount() == 1 && !mIsDoubleFingerClick) {
                        mRender.doTapOrMouseUp((int) event.getX(), (int) event.getY(), mWallMode);
                    }
                    if (mCruiseEnabled) {
                        TimeoutManager.getInstance().doTask(mCruiseTimerTag);
                    }
                    // Clearing the flag on up ends the multi-touch state, so the next gesture can
                    // produce taps again.
                    mIsDoubleFingerClick = false;
                    break;
            }
            // One pointer goes to the gesture detector. onUp is called by hand on ACTION_UP
            // because SimpleOnGestureListener has no up callback. Two or more pointers mark a
            // multi-touch gesture, and they feed the scale detector only while scaling is enabled.
            if (event.getPointerCount() == 1) {
                mGesDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mMyGestureListener.onUp();
                }
            } else {
                mIsDoubleFingerClick = true;
                if (mScaleEnabled) {
                    mScaleGestureDetector.onTouchEvent(event);
                }
            }
        }
        // Always returns true, even when the view is disabled or released, so the view keeps
        // receiving the rest of the gesture.
        return true;
    }

    /**
     * lNetId goes into the static GLVideoRender.conn field, so every renderer instance sees the
     * last value set.
     */
    public void setRenderListener(RenderListener listener, long lNetId) {
        if (mRender != null) {
            mRender.setRenderListener(listener);
            GLVideoRender.conn = lNetId;
        }
    }

    @Override
    public void setSurfaceCallback(final SurfaceCallback callback) {
        mRender.setSurfaceCallback(new SurfaceCallback() {
            @Override
            public void onSurfaceCreated(int vWidth, int vHeight) {
                mRender.setScaleMax(mScaleMax);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onScreenVisibilityChanged(0, null, new int[]{0}, null);
                        }
                        if (callback != null) {
                            callback.onSurfaceCreated(vWidth, vHeight);
                        }
                    }
                });
            }

            @Override
            public void onSurfaceChanged(int vWidth, int vHeight) {
                resetScaleAndPositionStatus(mRender.getWindowSplitMode());
                sOffsetValOfWholeScreen = null;
            }
        });
    }

    @Override
    public void setOnRenderChangedListener(OnRenderChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void setCaptureCallback(CaptureCallback callback) {
        mRender.setCaptureCallback(callback);
    }

    @Override
    public void setRecordCallback(RecordCallback callback) {
        mRender.setRecordCallback(callback);
    }

    @Override
    public void capture(String savePath, int video_width, int video_height) {
        mRender.capture(savePath, video_width, video_height);
    }

    @Override
    public void startRecording(String savePath, int outFormats) {
        mRender.startRecord(savePath, outFormats);
    }

    @Override
    public void startRecording(String savePath, int outFormats, int video_width, int video_height) {
        mRender.startRecord(savePath, outFormats, video_width, video_height);
    }

    @Override
    public void stopRecording(boolean success) {
        mRender.stopRecord(success);
    }

    @Override
    public boolean isRecording() {
        return mRender.isRecording();
    }

    @Override
    public void showLoading(final int index) {
        if (mView != null) {
            ILoadingMask loadingMask = mView.getLoadingMask();
            if (loadingMask != null) {
                mRenderFrameCnt = 0;
                loadingMask.showLoading(index);
            } else
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRender.showLoading(index);
                    }
                });
        }
    }

    @Override
    public void dismissLoading(final int index) {
        if (mView != null) {
            ILoadingMask loadingMask = mView.getLoadingMask();
            if (loadingMask != null) {
                loadingMask.hideLoading(index);
            } else
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mRender != null)
                            mRender.dismissLoading(index);
                    }
                });
        }
    }

    @Override
    public boolean isLoadingShow(int index) {
        if (mView != null) {
            ILoadingMask loadingMask = mView.getLoadingMask();
            if (loadingMask != null) {
                return loadingMask.isLoadingShow(index);
            } else if (mRender != null) {
                return mRender.isLoadingShow(index);
            }
        }
        return false;
    }

    @Override
    public void setBorderColor(final int border_color) {
        if (mView != null) {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mRender != null) {
                        mRender.setBorderColor(border_color);
                    }
                }
            });
        }
    }

    @Override
    public void markSingleScreen(boolean isSingle) {
        this.mSingleScreen = isSingle;
    }

    @Override
    public void setWallMode(boolean isWallModel) {
        if (mWallMode != isWallModel) {
            if (mCruiseEnabled) {
                mRender.stopAnimation();
                TimeoutManager.getInstance().doTask(mCruiseTimerTag);
            }
            mWallMode = isWallModel;
            resetPosition(false, 0);
        }
    }

    @Override
    public boolean isWallMode() {
        return mWallMode;
    }

    @Override
    public void setDisplayMode(int mode) {
        if (mCruiseEnabled) {
            if (mode == 3) {
                cruise(false);
                if (mListener != null) {
                    mListener.onCruiseStop();
                }
            } else {
                mRender.stopAnimation();
                TimeoutManager.getInstance().doTask(mCruiseTimerTag);
            }
        }
        enableScale(mode != 5);
        mRender.setDisplayMode(mode);
        if (mode == 1) {
            mShowOSD = true;
        }
    }

    @Override
    public int getDisplayMode() {
        return mRender.getDisplayMode();
    }

    @Override
    public void setSplit(int newSplitMode) {
        int splitMode = mRender.getWindowSplitMode();
        int oldMode = splitMode < 0 ? 0 : splitMode;
        if (mIsOnDoubleAnimation) {
            mIgnoreChangeSplit = true;
        }
        if (changeSplit(oldMode, mRender.getPage(), mRender.getSelectScreenIndex(), mRender.getScreenCount(), newSplitMode, false)) {
            resetScaleAndPositionStatus(newSplitMode);
        }
    }

    /**
     * 重置指定分屏下的缩放比例及偏移量
     *
     * @param splitMode 分屏模式
     */
    private void resetScaleAndPositionStatus(int splitMode) {
        int firstScreenOfPage = SplitScreenCountOfPage[splitMode] * mRender.getPage();
        for (int i = 0; i < SplitScreenCountOfPage[splitMode]; i++) {
            mPosArray[i] = mRender.getObjectPosition(0, false, firstScreenOfPage + i);
            mScaleArray[i] = mRender.getObjectPosition(1, false, firstScreenOfPage + i);
        }
    }

    @Override
    public int getSplitMode() {
        return mRender.getWindowSplitMode();
    }

    @Override
    public int getPageCount() {
        return mRender.getPageCount();
    }

    @Override
    public int getPage() {
        return mRender.getPage();
    }

    @Override
    public void setScreenCount(int count) {
        mScreenCount = count;
        mRender.setScreenCount(count);
    }

    @Override
    public int getSelectedScreenIndex() {
        return mRender.getSelectScreenIndex();
    }

    @Override
    public void selectScreen(int screenIndex) {
        int lastIdx = mRender.getSelectScreenIndex();
        if (lastIdx != screenIndex) {
            int splitMode = mRender.getWindowSplitMode();
            if (splitMode == 0) {
                changePage(lastIdx, screenIndex, mRender.getPageCount(), false, false);
            } else {
                mRender.selectScreen(screenIndex);
                if (mListener != null) {
                    mListener.onSelectScreenChanged(false, lastIdx, screenIndex);
                }
            }
        }
    }

    /**
     * A positive delay re-posts the same call with delay 0 on the view's UI thread. For each
     * screen, keep-aspect is switched on or off. When switched on, the known frame size is
     * applied; screens with no size yet only get the flag. When switched off, a size of 0x0 is
     * passed.
     */
    private void updateAspectStatus(final boolean keepAspect, int delay) {
        if (delay > 0)
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateAspectStatus(keepAspect, 0);
                }
            }, delay);
        else {
            for (int i = 0; i < mScreenCount; i++) {
                enableKeepAspect(keepAspect, i);
                if (keepAspect) {
                    Size size = mFrameSizes[i];
                    if (size != null) {
                        setKeepAspect(size.getWidth(), size.getHeight(), i);
                    }
                } else {
                    setKeepAspect(0, 0, i);
                }
            }
        }
    }

    public void setKeepAspect(int width, int height, int index) {
        mRender.setKeepAspect(width, height, index);
    }

    /**
     * 是否开启保持宽高比显示
     *
     * @param enable true为开启, false为不开启
     */
    @Override
    public void enableKeepAspect(boolean enable, int index) {
        mRender.enabledKeepAspect(enable, index);
    }

    @Override
    public boolean isKeepAspect(int index) {
        return mRender.isKeepAspectEnabled(index);
    }

    @Override
    public void scaleScreen(final int type, float... scale) {
        if (mRender.getDisplayMode() == 0 && mRender.getWindowSplitMode() == 0) {
            if (type >= 0) {
                // The step size is optional; with no argument it is 0.0.
                final float finalScale = scale.length > 0 ? scale[0] : 0.0f;
                if (!scaleScreenOnce(type, finalScale)) return;

                if (mScaleHandler == null) {
                    mScaleHandler = new Handler();
                }
                mScaleHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scaleScreenOnce(type, finalScale))
                            mScaleHandler.postDelayed(this, 120);
                    }
                }, 120);
            } else {
                if (mScaleHandler != null) {
                    mScaleHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    }

    @Override
    public void resetScaleScreen(int anchorIdx) {
        if (mRender.getDisplayMode() != 0) {
            mRender.doTapOrMouseWheel(0, -100, 0, 0, 0, mWallMode);
            handlePanoramicScale();
        } else {
            mRender.doTapOrMouseWheel(0, -100, 0, 0, anchorIdx, mWallMode);
            float[] xyz = mRender.getObjectScale(true, anchorIdx);
            if (Math.abs(mLastBlowGain - xyz[0]) >= 0.1) {
                if (mListener != null) {
                    mListener.onScaleZoomBack(xyz[0], xyz[1], xyz[2]);
                    mLastBlowGain = xyz[0];
                }
            }
            mIsBlowUp = false;
        }
    }

    /**
     * Animates to the computed scale, using 40 steps when the step size is above 0.5 and 10 steps
     * otherwise, over 1000 ms. End flag 368 makes onAnimationEnd clear mIsOnDoubleAnimation.
     * Zooming in marks the screen as zoomed; zooming out clears that only when the target is
     * exactly 1. Returns false at a bound, which stops the repeat loop in scaleScreen.
     */
    private boolean scaleScreenOnce(int type, float value) {
        float[] xyz = calcScaleValues(type, value);
        if (xyz != null) {
            int steps = Math.abs(value) > 0.5f ? 40 : 10;
            mRender.scale(xyz, steps, 1000, false, true, mRender.getSelectScreenIndex(), false, 368);
            if (type > 0) {
                mIsBlowUp = true;
            } else {
                if (Float.compare(1, xyz[0]) == 0) {
                    mIsBlowUp = false;
                }
            }
        } else
            return false;

        // The listener gets the target gain at once, not the value partway through the animation.
        if (null != mListener) {
            mListener.onScaleZoomBack(xyz[0], xyz[1], xyz[2]);
        }
        mLastBlowGain = xyz[0];
        return true;
    }

    /**
     * Type 0 flips the sign of the step, so it zooms out. Returns null when the gain is already
     * exactly 1 and shrinking, or exactly at the maximum and growing; the exact compare works
     * because the clamps below write exact values. x and y move together and z is left alone.
     * Example: gain 7.6 with step 0.5 and mScaleMax 8 gives 8.1, clamped to 8, so the next call
     * returns null.
     */
    private float[] calcScaleValues(int type, float value) {
        int idx = mRender.getSelectScreenIndex();
        float[] xyz = mRender.getObjectScale(true, idx);
        if (type == 0) {
            value = -value;
        }
        float maxScale = mScaleMax * 1.0f;
        if ((Float.compare(1, xyz[0]) == 0 && value < 0) || (Float.compare(maxScale, xyz[0]) == 0 && value > 0))
            return null;
        xyz[0] += value;
        xyz[1] += value;
        if (xyz[0] < 1) {
            xyz[0] = 1;
            xyz[1] = 1;
        } else if (xyz[0] > maxScale) {
            xyz[0] = maxScale;
            xyz[1] = maxScale;
        }

        return xyz;
    }

    @Override
    public void loadImageTexture(final String path, final int splitMode, final int index) {
        Bitmap b = ImageUtil.loadBitmap(path);
        if (b == null) {
            return;
        }
        if (mFrameSizes[index] == null) {
            mFrameSizes[index] = new Size(b.getWidth(), b.getHeight());
            if (mListener != null) {
                mListener.onFrameSizeChange(index);
            }
        }
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRender.loadImageTexture(b, splitMode, index);
            }
        });
    }

    @Override
    public void removeImageTexture(final int index) {
        if (mRender.isImageLoaded()) {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRender.removeImageTexture(index);
                }
            });
        }
    }

    @Override
    public void cleanTexture() {
        mRender.cleanTexture();
    }

    @Override
    public void cleanFishEyeParamFlag() {
        mRender.CleanFishEyeParameterFlag(false);
    }

    /**
     * Read and cleared inside the GL task of renderVideoTexture, so the deferred clear happens at
     * most once per request.
     */
    private boolean mCleanFishParamsFlagOnce;

    @Override
    public void cleanFishEyeParamFlagOnce() {
        mCleanFishParamsFlagOnce = true;
    }

    @Override
    public void setFishEyeParams(int type, int onoff, float node_x, float node_y, float compen_x, float compen_y, float radius, float fov, int src_width, byte[] data, int datalen, boolean fishData4EndHeader) {
        mRender.SetFishEyeParameters(type, onoff, node_x, node_y, compen_x, compen_y, radius, fov, src_width, data, datalen, fishData4EndHeader);
    }

    @Override
    public void resetPosition(boolean animator, int index) {
        mRender.resetPosition(animator, index);
    }

    @Override
    public float[] getObjectPosition(int pozIdx, boolean baseZero, int anchorIdx) {
        return mRender.getObjectPosition(pozIdx, baseZero, anchorIdx);
    }

    @Override
    public boolean cruise(boolean cruise) {
        mCruiseEnabled = cruise;
        if (cruise) {
            if (mCruiseTimerTag == -1) {
                mCruiseTimerTag = TimeoutManager.getInstance().addTask(5000, new TimeoutManager.TimeoutCallback() {
                    @Override
                    public void onTimeout(int tag) {
                        mRender.stopAnimation();
                        startCruise();
                    }
                });
            }
            return startCruise();
        } else {
            TimeoutManager.getInstance().cancelTask(mCruiseTimerTag);
            mRender.stopAnimation();
            return true;
        }
    }

    @Override
    public boolean cruiseEnable() {
        return mCruiseEnabled;
    }

    @Override
    public void enableDoubleClick(boolean enabled) {
        mDoubleClickEnabled = enabled;
    }

    @Override
    public void enableScroll(boolean enable) {
        mScrollEnabled = enable;
    }

    @Override
    public void enableScale(boolean enabled) {
        mScaleEnabled = enabled;
    }

    @Override
    public Size getFrameSize(int splitMode) {
        int index = mRender.getSelectScreenIndex();
        return mFrameSizes[index];
    }

    @Override
    public boolean isThumbSaved(int index) {
        return mSaveFlags[index];
    }

    @Override
    public void saveThumb(int index) {
        mSaveFlags[index] = true;
    }

    @Override
    public void disableOSDTexture() {
        mShowOSD = false;
    }

    public boolean isShowOSD() {
        return mShowOSD;
    }

    public void setHardwareTexture(int width, int height, int channel, int index) {
        // The first size seen for an index counts as a change. The listener is notified only when
        // both dimensions are positive and the size changed. For example, a 0x0 first call records
        // the size without notifying, and a later 1920x1080 call notifies.
        if (isReleased()) return;
        Size frameSize = mFrameSizes[index];
        boolean changed = false;
        if (frameSize == null) {
            mFrameSizes[index] = new Size(width, height);
            changed = true;
        } else {
            changed = frameSize.getWidth() != width || frameSize.getHeight() != height;
            frameSize.setWidth(width);
            frameSize.setHeight(height);
        }
        if (width > 0 && height > 0 && changed) {
            if (mListener != null) {
                mListener.onFrameSizeChange(index);
            }
        }
        mRender.setHardwareTexture(width, height, channel);
    }

    private long convertYUV2RGBA(int width, int height, byte[] frameBuffer, int frameLength) {
        return mRender.nativeConvertYUV2RGBA(width, height, frameBuffer, frameLength);
    }

    /**
     * Frame sizes are tracked on the calling thread. The first frame for an index always notifies
     * the listener, even at zero size; later frames notify only when the size differs.
     */
    public void renderVideoTexture(final int width, final int height, final byte[] frameBuffer, long frameHandle, int frameLength, final int frameType, final boolean needConvert, final int channel, final int index, final long connectCtx) {
        if (isReleased()) return;
        Size frameSize = mFrameSizes[index];
        if (frameSize == null) {
            mFrameSizes[index] = new Size(width, height);
            if (mListener != null) {
                mListener.onFrameSizeChange(index);
            }
        } else {
            boolean changed = !(frameSize.getWidth() == width && frameSize.getHeight() == height);
            frameSize.setWidth(width);
            frameSize.setHeight(height);
            if (changed && mListener != null) {
                mListener.onFrameSizeChange(index);
            }
        }
        final long handle;
        final int length;
        //需要时先将YUV数据转换为RGBA
        if (needConvert) {
            handle = convertYUV2RGBA(width, height, frameBuffer, frameLength);
            length = width * height * 4;
        } else {
            handle = frameHandle;
            length = frameLength;
        }
        // Checked again just before queueing, because queueEvent needs mView.
        if (isReleased())
            return;
        mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // On the GL thread: returns if the renderer was released after the task was
                // queued, applies a pending one-time fisheye flag clear with this frame's
                // connection context, and counts frames toward hiding the loading mask before
                // drawing.
                if (mRender == null) return;
                if (mCleanFishParamsFlagOnce) {
                    mCleanFishParamsFlagOnce = false;
                    mRender.CleanFishEyeParameterFlag(false, connectCtx);
                }
                ILoadingMask iLoadingMask = mView.getLoadingMask();
                if (iLoadingMask != null) {
                    if (mRenderFrameCnt > 15) {
                        iLoadingMask.hideLoading(index);
                    } else {
                        mRenderFrameCnt++;
                    }
                }
                mRender.doTexture(width, height, frameBuffer, handle, length, frameType, false, channel, index, connectCtx);
            }
        });
    }

    /**
     * Skipped when OSD drawing is disabled or the helper is released; the draw itself runs on the
     * GL thread.
     */
    public void renderOSDTexture(final int srcWidth, final int srcHeight, long global, int sysTick) {
        if (mShowOSD && !isReleased()) {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRender.doOSDTexture(srcWidth, srcHeight, global, sysTick);
                }
            });
        }
    }

    /**
     * Empty or null strings are ignored, as well as disabled OSD and a released helper.
     */
    public void renderOSDTexture2(final String osd) {
        if (mShowOSD && !TextUtils.isEmpty(osd) && !isReleased()) {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRender.doOSDTexture2(osd);
                }
            });
        }
    }

    public void writeAudioFrame(byte[] fftData) {
        if (mRender != null && fftData != null) {
            mRender.writeAudioFrame(fftData);
        }
    }

    @Override
    public boolean isDestroy() {
        return false;
    }

    @Override
    public void onAnimationEnd(int flag) {
        switch (flag) {
            case ROTATE_ANI_END:
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsOnPageAnimation = false;
                        if (mRender == null) return;
                        // Repeats changePage without animation, which sets the page, selects the
                        // screen and sends the visibility and page callbacks.
                        changePage(mPreviousPage, mNewPage, mRender.getPageCount(), false, false);
                        mRender.resetPosition(false, 0);
                    }
                });
                break;
            case DOUBLE_CLICK_ANI_END:
                mDoubleClickAni = false;
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        handlePanoramicScale();
                    }
                });
                break;
            case DOUBLE_ANI_END:
                // When returning to split mode 0, keep-aspect is restored here before the split
                // changes, which is why changeSplit skips it when isAnimation is true.
                if (mRender != null && !mIgnoreChangeSplit) {
                    if (mCurrentSplitMode == 0) {
                        updateAspectStatus(true, 0);
                    }
                }
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRender == null) return;
                        if (mIgnoreChangeSplit) {
                            mIgnoreChangeSplit = false;
                        } else {
                            // isAnimation is true so changeSplit does not restore keep-aspect a
                            // second time.
                            changeSplit(mPreviousSplitMode, mRender.getPage(), mSplitScreenIndex, mScreenCount, mCurrentSplitMode, true);
                        }
                        mRender.resetPosition(false, 0);
                        mIsOnDoubleAnimation = false;
                    }
                });
                break;
            case 366:
            case 367:
            case 368:
                mIsOnDoubleAnimation = false;
                break;
            case 180:
            case 360:
                if (mCruiseEnabled) {
                    continueCruise(flag);
                }
                break;
        }
    }

    /**
     * Maps a touch point into view coordinates that take the screen's current zoom and offset into
     * account, using half the view width and height. The touch offset from the centre is
     * normalised, divided by 2 and by the x scale, reduced by the object position, then doubled
     * and turned back into pixels. Example: scale 2, position x 0.25 and a touch at x 0 give (w /
     * w / 2 / 2) - 0.25 = 0, which maps to the centre, w.
     */
    private PointF getFocusPointOnGL(float x, float y, int anchorIdx) {
        PointF pointF = new PointF();
        float[] xyz = mRender.getObjectScale(true, anchorIdx);
        float[] pos = mRender.getObjectPosition(0, true, anchorIdx);
        float w = mView.getWidth() / 2f;
        float h = mView.getHeight() / 2f;

        float xx, yy;
        xx = (w - x) / (w) / 2 / xyz[0] - pos[0];
        yy = (h - y) / (h) / 2 / xyz[0] - pos[1];
        xx /= 0.5f;
        yy /= 0.5f;
        pointF.set((1 - xx) * w, (1 - yy) * h);

        return pointF;
    }

    /**
     * 通过触摸点选中或切换画面
     *
     * @param spliteMode 分屏模式
     * @param page       当前页码
     * @param lastIdx    上次选择的画面索引
     * @return 选中的画面索引
     */
    private int handleSelectScreen(int spliteMode, int page, int lastIdx, float x, float y) {
        int newIdx = selectScreenViaTouchCoordinate(spliteMode, page, x, y);
        if (newIdx >= 0 && newIdx != lastIdx) {
            if (mListener != null) {
                mListener.onSelectScreenChanged(true, lastIdx, newIdx);
            }
            return newIdx;
        }
        return lastIdx;
    }

    /**
     * 根据当前触摸点坐标选中画面
     *
     * @param splitMode 分屏模式
     */
    private int selectScreenViaTouchCoordinate(int splitMode, int page, float x, float y) {
        // Selects the hit screen in the renderer and returns it, or returns -1 for a miss or an
        // index at or above mScreenCount.
        int selectScreenIndex = calcClickScreenIndex(splitMode, page, x, y);
        if (selectScreenIndex >= 0 && selectScreenIndex < mScreenCount) {
            mRender.selectScreen(selectScreenIndex);
            return selectScreenIndex;
        }
        return -1;
    }

    /**
     * Splits the view into a 12 by 12 grid and tests the touch against each cell of the split
     * table. Cell sizes use integer division, so leftover pixels at the right and bottom edges
     * fall outside every cell, and the comparisons are strict, so a touch exactly on a border
     * misses. Example: a 1080x1920 view in split mode 1 gives cells of 90x160, and a touch at
     * (600, 1000) hits {6, 6, 6, 6}, giving index 3 + 4 * page.
     */
    private int calcClickScreenIndex(int splitMode, int page, float x, float y) {
        int screenWidth = mView.getWidth();
        int screenHeight = mView.getHeight();
        int ncell_perpage = 12; //分子数量
        int scStartOff = 0;  //起始点
        int X_CELL = screenWidth / ncell_perpage; //计算每份的像素数量 x
        int Y_CELL = screenHeight / ncell_perpage; //计算每份的像素数量 y
        // In split layouts with mIsX35Style, only a centred 16:9 band is used. For example, a
        // 1080-wide, 1920-tall view gives a 607-pixel band starting 656 pixels down, with rows 50
        // pixels tall.
        if (mIsX35Style && splitMode != 0) {
            screenHeight = screenWidth * 9 / 16;
            scStartOff = (mView.getHeight() - screenHeight) / 2;
            Y_CELL = screenHeight / ncell_perpage;
        }

        float cx = x;
        float cy = y - scStartOff;
        int[][] cells = ALL_SPLIT_LIST.get(splitMode);
        int nret = -1;
        for (int i = 0; i < cells.length; i++) {
            int left = cells[i][0], top = cells[i][1],
                    width = cells[i][2], height = cells[i][3];
            int right = left * X_CELL + width * X_CELL;
            int bottom = top * Y_CELL + height * Y_CELL;
            // The cell number is turned into a global screen index by adding the index of the
            // first screen on the page.
            if (cx < right && cy < bottom && cx > (left * X_CELL) && cy > (top * Y_CELL)) {
                int pageOff = SplitScreenCountOfPage[splitMode] * page;
                nret = i + pageOff;
                break;
            }
        }
        return nret;
    }

    /**
     * Computed once and cached until the surface size changes. For split mode 0 the offset is
     * 2.16, or 3.84 in landscape (2.16 * 16 / 9). Otherwise it is initialPosX / (rows - 1) * rows
     * * 2; for example, 2 rows with x 0.5 gives 2.0. Every row count is at least 2, so the
     * division never divides by zero.
     */
    private void calcScrollOfferValue(float initialPosX, int lastMode) {
        if (null != sOffsetValOfWholeScreen) return;

        if (lastMode == 0) {
            sOffsetValOfWholeScreen = (float) 2.16;
            if (isLandScape()) {
                sOffsetValOfWholeScreen = sOffsetValOfWholeScreen * 16.0f / 9.0f;
            }
        } else {
            int rowColumn = ScreenRowCountOfPage[lastMode];
            sOffsetValOfWholeScreen = initialPosX / (rowColumn - 1) * rowColumn * 2;
        }
    }

    /**
     * Any exception while reading the configuration is treated as portrait.
     */
    private boolean isLandScape() {
        boolean bRet = false;
        try {
            Configuration configuration = mView.getContext().getResources().getConfiguration();
            bRet = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
        }
        return bRet;
    }


    /**
     * 根据翻页方向平移画面
     *
     * @param previousPage 之前页码
     * @param newPage      当前页码
     * @param pageCount    总页数
     * @param isLeft
     * @param animated
     */
    private void changePage(int previousPage, int newPage, int pageCount, boolean isLeft, boolean... animated) {
        int splitMode = mRender.getWindowSplitMode();
        int newScreenIdx = 0;
        if (animated.length > 0 && animated[0]) {
            mIsOnPageAnimation = true;
            mPreviousPage = previousPage;
            mNewPage = newPage;
            mLastAnimationChangedTime = System.currentTimeMillis();
            // previousPage becomes one-based here, so the loop walks from the old page's last
            // index down to its first. Example: split mode 1 going from page 0 to 1 moves old
            // screens 3 to 0 out and new screens 7 to 4 in, and only screen 3 carries
            // ROTATE_ANI_END.
            previousPage += 1;
            int newLastScreenIdx = (newPage + 1) * SplitScreenCountOfPage[splitMode] - 1;
            int oldLastScreenIdx = previousPage * SplitScreenCountOfPage[splitMode] - 1;

            int lastMode = splitMode;
            while (oldLastScreenIdx >= SplitScreenCountOfPage[lastMode] * (previousPage - 1)) {
                int durMs = 3000;
                float[] position = mRender.getObjectPosition(0, false, oldLastScreenIdx);
                calcScrollOfferValue(position[0], splitMode);

                // Screens leave toward the swipe side and new screens start on the opposite side.
                // Each new screen is made visible and placed at that start point before it
                // animates to the old screen's position.
                float offsetX = isLeft ? position[0] + sOffsetValOfWholeScreen : position[0] - sOffsetValOfWholeScreen;
                mRender.position(offsetX, position[1], position[2], 60, durMs, false, false, oldLastScreenIdx, true,
                        oldLastScreenIdx == SplitScreenCountOfPage[lastMode] * (previousPage) - 1 ? ROTATE_ANI_END : -1);

                offsetX = isLeft ? position[0] - sOffsetValOfWholeScreen : position[0] + sOffsetValOfWholeScreen;
                float[] startPosition = {offsetX, position[1], position[2]};

                mRender.setObjectVisibility(true, newLastScreenIdx);
                mRender.transformObject(startPosition, 0, false, newLastScreenIdx);
                mRender.position(position[0], position[1], position[2], 60, durMs, false, false, newLastScreenIdx, true, -1);

                newLastScreenIdx--;
                oldLastScreenIdx--;
            }
            return;
        } else {
            if (splitMode == 0) {
                newScreenIdx = newPage;
            } else {
                newScreenIdx = getFirstScreenIndexOfPage(splitMode, newPage);
            }
        }
        // A page whose first screen is past mScreenCount is ignored without changing the page.
        if (newScreenIdx >= mScreenCount) return;
        int selectScreenIndex = mRender.getSelectScreenIndex();
        mRender.setPage(newPage);
        if (newScreenIdx != selectScreenIndex) {
            mRender.selectScreen(newScreenIdx);
            if (mListener != null) {
                mListener.onSelectScreenChanged(true, selectScreenIndex, newScreenIdx);
            }
        }
        handleAfterPageChanged(previousPage, newPage, pageCount, splitMode, newScreenIdx);
    }

    /**
     * 画面切换后作各个画面的可见性变化回调和页码变化回调
     *
     * @param previousPage 之前页码
     * @param newPage      当前页码
     * @param pageCount    总页数
     * @param splitMode    当前分屏模式
     * @param newIdx       当前选中画面索引
     */
    private void handleAfterPageChanged(int previousPage, int newPage, int pageCount, int splitMode, int newIdx) {
        int vsCount = getVisibleScreenCount(splitMode, newPage, mScreenCount);
        int newShowIndexes[] = new int[vsCount];
        int oldVsCount = getVisibleScreenCount(splitMode, previousPage, mScreenCount);
        int oldShowIndexes[] = new int[oldVsCount];

        int firstScreenIdx = getFirstScreenIndexOfPage(splitMode, newPage);
        int lastScreenIdx = getFirstScreenIndexOfPage(splitMode, previousPage);
        int lines = Math.max(vsCount, oldVsCount);

        for (int i = 0; i < lines; i++) {
            if (i < vsCount) {
                newShowIndexes[i] = firstScreenIdx + i;
            }

            if (i < oldVsCount) {
                oldShowIndexes[i] = lastScreenIdx + i;
            }
        }

        int changeType = splitMode != 0 ? 3 : 0;

        if (mView.getLoadingMask() != null) {
            mView.getLoadingMask().setPage(newPage);
        }

        if (mListener != null) {
            mListener.onScreenVisibilityChanged(changeType, null, newShowIndexes, oldShowIndexes);
            mListener.onPageChanged(pageCount, newPage, splitMode, newIdx);
        }
    }

    /**
     * 当分屏切换后作显示或隐藏回调
     *
     * @param oldMode        旧分屏模式
     * @param page           当前页码
     * @param curScreenIndex 当前选中画面索引
     * @param screenCount    当前画面总数
     * @param newMode        新分屏模式
     * @return
     */
    private boolean changeSplit(int oldMode, int page, int curScreenIndex, int screenCount, int newMode, boolean isAnimation) {
        if (oldMode == newMode) return false;

        int newPage = newMode == 0 ? curScreenIndex : curScreenIndex / SplitScreenCountOfPage[newMode];
        mRender.setWindowSplitMode(newMode);
        if (mView.getLoadingMask() != null) {
            mView.getLoadingMask().setSplit(newMode);
        }
        mRender.setPage(newPage);
        int pageCount = mRender.getPageCount();

        int changeType = 3;

        if (oldMode == 0) {
            changeType = 1;
            // Keep-aspect is turned off when leaving split mode 0. On entry to mode 0 it is
            // restored here only without animation; the animated path restores it in
            // onAnimationEnd.
            updateAspectStatus(false, 0);
        } else if (newMode == 0) {
            changeType = 2;
            if (!isAnimation) {
                updateAspectStatus(true, 0);
            }
        }

        List<Integer> newShowList = new ArrayList<>();
        List<Integer> newHideList = new ArrayList<>();
        List<Integer> repeatIndexes = new ArrayList<>();
        // Compares the visible slots of the old and new layouts over all 36 indexes. Each index
        // goes into one of three groups: kept, newly hidden or newly shown. list2Array turns an
        // empty group into null, so the listener can receive null arrays.
        boolean[] live = getVisibleScreens(oldMode, page, screenCount);
        boolean[] show = getVisibleScreens(newMode, mRender.getPage(), screenCount);
        for (int i = 0; i < live.length; i++) {
            if (live[i]) {
                if (show[i]) {
                    repeatIndexes.add(i);
                } else {
                    newHideList.add(i);
                }
            } else if (show[i]) {
                newShowList.add(i);
            }
        }
        int oldShowIndexes[], newHideIndexes[], newShowIndexes[];
        oldShowIndexes = list2Array(repeatIndexes);
        newShowIndexes = list2Array(newShowList);
        newHideIndexes = list2Array(newHideList);

        if (mView.getLoadingMask() != null) {
            mView.getLoadingMask().setPage(newPage);
        }

        if (mListener != null) {
            mListener.onScreenVisibilityChanged(changeType, oldShowIndexes, newShowIndexes, newHideIndexes);
            mListener.onPageChanged(pageCount, newPage, newMode, curScreenIndex);
        }
        return true;
    }

    /**
     * 计算当前分屏模式下，当前页可见画面数量
     *
     * @param splitMode   分屏模式
     * @param page        当前页码
     * @param screenCount 画面总数
     * @return
     */
    private static int getVisibleScreenCount(int splitMode, int page, int screenCount) {
        int splitCount = SplitScreenCountOfPage[splitMode];
        int pageCount = screenCount / splitCount;
        int leftCount = screenCount % splitCount;
        if (page > pageCount - 1) {
            return leftCount;
        }
        return splitCount;
    }

    /**
     * 获取当前可显示的画面
     *
     * @param splitMode   分屏模式
     * @param page        当前页码
     * @param screenCount 画面总数
     * @return
     */
    private static boolean[] getVisibleScreens(int splitMode, int page, int screenCount) {
        // Marks the visible range of the page. The first index plus the visible count must not
        // exceed the 36 slots.
        boolean[] visibleScreens = new boolean[36];
        int firstIdx = getFirstScreenIndexOfPage(splitMode, page);
        Arrays.fill(visibleScreens, firstIdx, firstIdx + getVisibleScreenCount(splitMode, page, screenCount), true);
        return visibleScreens;
    }

    /**
     * 各模式分屏下的页面中第一个画面的索引
     *
     * @param splitMode 当前分屏模式
     * @param page      当前页码
     * @return
     */
    private static int getFirstScreenIndexOfPage(int splitMode, int page) {
        return SplitScreenCountOfPage[splitMode] * page;
    }

    /**
     * Returns null, not an empty array, for an empty list.
     */
    private static int[] list2Array(List<Integer> itemList) {
        int[] items = null;
        if (!itemList.isEmpty()) {
            items = new int[itemList.size()];
            for (int i = 0; i < itemList.size(); i++) {
                items[i] = itemList.get(i);
            }
        }
        return items;
    }

    /**
     * Starts cruise motion according to the display mode. Mode 1 moves z to a fixed depth and
     * rotates: in wall mode it first zeroes the other rotation components and then swings, and
     * outside wall mode it tilts to 45 and turns around the third component. Modes 2, 4 and 5
     * start repeating moves on 1, 2 or 4 objects. Modes 3 and 11 turn cruise off, notify the
     * listener on the UI thread and return false; any other mode starts nothing and returns true.
     */
    private boolean startCruise() {
        float[] position;
        int displayMode = mRender.getDisplayMode();
        switch (displayMode) {
            case 1:
                position = mRender.getObjectPosition(0, false, 0);
                float[] rotates = mRender.getObjectPosition(2, false, 0);
                if (mWallMode) {
                    if (position[2] != 1.75f) {
                        position[2] = 1.75f;
                        mRender.startAnimation(position, 100, 80000, false, 0, false, 0, false, 180);
                    }

                    if (rotates[1] != 0) {
                        mCurrentCruiseY = rotates[1];
                    }
                    // If no levelling is needed, the swing starts at once; otherwise the levelling
                    // animation ends with flag 180, whose handler calls continueCruise.
                    if (rotates[0] == 0 && rotates[2] == 0) {
                        continueCruise(180);
                    } else {
                        rotates[0] = 0;
                        rotates[2] = 0;
                        mRender.startAnimation(rotates, 100, 80000, false, 2, false, 0, false, 180);
                    }
                } else {
                    if (position[2] != 3.0f) {
                        position[2] = 3.0f;
                        mRender.startAnimation(position, 100, 80000, false, 0, false, 0, false, 360);
                    }
                    if (rotates[0] != 45.0f || rotates[1] != 0) {
                        rotates[0] = 45.0f;
                        rotates[1] = 0;
                        rotates[2] += 90.0f;
                    }
                    // Outside wall mode the rotation animation always starts, and its flag 360
                    // makes onAnimationEnd chain continueCruise.
                    mRender.startAnimation(rotates, 100, 80000, false, 2, false, 0, false, 360);
                }
                break;
            case 2:
                float speed = 3f / 1000.0f;
                position = new float[]{speed, 0.0f, 0.0f};
                mRender.startAnimation(position, 10, 1000, true, 0, true,
                        0, false, 2);
                break;
            case 4:
                for (int i = 0; i < 2; i++) {
                    position = new float[]{-3f / 1000.0f, 0.0f, 0.0f};
                    mRender.startAnimation(position, 10, 10, true, 0, true,
                            i, false, 4);
                }
                break;
            case 5:
                for (int i = 0; i < 4; i++) {
                    position = new float[]{0.0f, 0.0f, 0.05f};
                    mRender.startAnimation(position, 1, 10, true, 2, false,
                            i, false, 5);
                }
                break;
            case 3:
            case 11:
                mCruiseEnabled = false;
                if (mListener != null) {
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onCruiseStop();
                        }
                    });
                }
                return false;
        }
        return true;
    }

    /**
     * Flag 360 in wall mode swings the second rotation component 1.0 per step and reverses at 45
     * and -45. Flag 360 outside wall mode adds 360 to the third component and animates with the
     * same flag, so it keeps turning. Flag 180 swings between -36 and 36. Each animation again
     * carries its flag, so cruise continues for as long as onAnimationEnd sees mCruiseEnabled.
     * Example: at 36, moving right, the direction flips and the next value is 35.
     */
    private void continueCruise(int startAngle) {
        if (startAngle == 360) {
            if (mWallMode) {
                if (mCurrentCruiseY >= 45)
                    mCruiseRight = false;
                else if (mCurrentCruiseY <= -45)
                    mCruiseRight = true;

                if (mCruiseRight) {
                    mCurrentCruiseY += 1.0f;
                } else {
                    mCurrentCruiseY -= 1.0f;
                }
                float[] rotates = new float[]{
                        0, mCurrentCruiseY, 0
                };
                mCurrentCruiseY = rotates[1];
                mRender.startAnimation(rotates, 15, 500, false, 2, false, 0, true, startAngle);
            } else {
                mCurrentPosition = mRender.getObjectPosition(2, false, 0);
                mCurrentPosition[0] = 45.0f;
                mCurrentPosition[1] = 0;
                mCurrentPosition[2] += 360.0f;
                mRender.startAnimation(mCurrentPosition, 10000, 0, false, 2, false, 0, false, startAngle);
            }
        } else if (startAngle == 180) {
            if (mCurrentCruiseY <= -36)
                mCruiseRight = true;
            if (mCurrentCruiseY >= 36)
                mCruiseRight = false;

            if (mCruiseRight) {
                mCurrentCruiseY += 1.0f;
            } else {
                mCurrentCruiseY -= 1.0f;
            }

            float[] rotates = new float[]{
                    0, mCurrentCruiseY, 0
            };

            mCurrentCruiseY = rotates[1];
            mRender.startAnimation(rotates, 15, 500, false, 2, false, 0, true, startAngle);
        }
    }

    /**
     * Only display mode 1 reports a gain, computed as (z + 1) * x scale; for example, z 1 with
     * scale 1.5 gives 3.0. The listener is told only when the gain differs from the last reported
     * value.
     */
    private void handlePanoramicScale() {
        int displayMode = mRender.getDisplayMode();
        switch (displayMode) {
            case 1:
                float[] pos = mRender.getObjectPosition(0, false, 0);
                float[] scale = mRender.getObjectScale(false, 0);
                float gain = (pos[2] + 1f) * scale[0];
                if (Float.compare(mLastBlowGain, gain) != 0) {
                    if (null != mListener) {
                        mListener.onScaleZoomBack(gain, gain, gain);
                        mLastBlowGain = gain;
                    }
                }
                break;
        }
    }

    /**
     * Keeps the down position and the last reported scroll direction. After the finger lifts,
     * mStopRunnable reports direction 0 within 400 ms unless a new direction cancels it first.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private float mDownPosX, mDownPosY;
        private boolean mGoingStop = false;
        private int mScrollDirection = 0;
        private Runnable mStopRunnable = new Runnable() {
            @Override
            public void run() {
                mScrollDirection = 0;
                if (mListener != null) {
                    mListener.onScroll(mScrollDirection);
                }
            }
        };
        /**
         * Dead zone in pixels: movement of 15 or less on both axes reports no direction.
         */
        private float mFactorScrollOffset = 15.0f;

        @Override
        public boolean onDown(MotionEvent e) {
            mDownPosX = e.getX();
            mDownPosY = e.getY();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * Only a gesture that reported a direction schedules the delayed stop report; mGoingStop
         * marks that it is pending.
         */
        public void onUp() {
            if (mScrollDirection != 0) {
                mGoingStop = true;
                mView.postDelayed(mStopRunnable, 400);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mScrollEnabled || mIsBlowUp || mRender.getDisplayMode() != 0) return true;
            float initialFlingY = Math.abs(e2.getRawY() - e1.getRawY());
            float initialFlingX = Math.abs(e1.getX() - e2.getX());
            if (Math.abs(velocityX) < 100 || initialFlingX < 200 || initialFlingX < initialFlingY) {
                return true;
            }
            int pageCount = mRender.getPageCount();
            if (pageCount > 1) {
                int page = mRender.getPage();
                int newPage;
                boolean isLeft = false;
                if (e1.getX() > e2.getX()) {
                    newPage = page + 1;
                    if (newPage >= pageCount) newPage = 0;
                    else
                        isLeft = false;
                } else {
                    newPage = page - 1;
                    if (newPage < 0) newPage = pageCount - 1;
                    isLeft = true;
                }
                changePage(page, newPage, pageCount, isLeft, true);
            }
            return true;
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, float distanceX, float distanceY) {
            if (mIsBlowUp || mRender.getDisplayMode() != 0) {
                mRender.doTapOrMouseMove((int) e2.getX(), (int) e2.getY(), mWallMode, mRender.getSelectScreenIndex());
            } else if (mScreenCount == 1) {
                calcScrollDirection(e2.getX(), e2.getY());
            }
            return true;
        }

        /**
         * Measures from the down position, not from the previous move. The listener hears only
         * changes of direction. If a stop is pending after lift, a drag back into the dead zone
         * does not report 0 early. Example: down at (100, 100) and now at (60, 110) gives dx -40
         * and dy 10, which is direction 1.
         */
        private void calcScrollDirection(float x, float y) {
            if (mListener == null) return;
            // Directions 1/2 come from x and 3/4 from y.
            float deltaX = x - mDownPosX;
            float deltaY = y - mDownPosY;
            float absDeltaX = Math.abs(deltaX);
            float absDeltaY = Math.abs(deltaY);
            int screenDirection = 0; //0nothing 1left 2right 3up 4down
            if (absDeltaX <= mFactorScrollOffset && absDeltaY <= mFactorScrollOffset) {
                //移动距离未超过阈值，不判定方向
            } else if (absDeltaX > absDeltaY) {
                mGoingStop = false;
                mView.removeCallbacks(mStopRunnable);
                if (deltaX < 0) {
                    screenDirection = 1;
                } else {
                    screenDirection = 2;
                }
            } else {
                mGoingStop = false;
                mView.removeCallbacks(mStopRunnable);
                if (deltaY < 0) {
                    screenDirection = 3;
                } else {
                    screenDirection = 4;
                }
            }
            if (mScrollDirection != screenDirection) {
                if (screenDirection == 0 && mGoingStop) {
                    return;
                }
                mScrollDirection = screenDirection;
                mListener.onScroll(mScrollDirection);
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float x = e.getX(), y = e.getY();
            if (handlePanoramaDoubleClick(x, y)) {
                return true;
            }
            int idx = mRender.getSelectScreenIndex();
            int splitMode = mRender.getWindowSplitMode();
            if (restoreBlowUp(idx, x, y, splitMode)) {
                return true;
            }
            idx = handleSelectScreen(splitMode, mRender.getPage(), idx, x, y);
            if (blowUp(idx, x, y, false, splitMode)) {
                return true;
            }
            if (!mDoubleClickEnabled) {
                blowUp(idx, x, y, splitMode == 0, splitMode);
                return true;
            }

            if (!changeScreenSplitFromDoubleClick(idx, splitMode)) return true;

            if (mListener != null) {
                mListener.onDoubleClicked(mRender.getPageCount(), mRender.getPage(), mCurrentSplitMode, mSplitScreenIndex);
            }
            return true;
        }

        /**
         * Display modes other than 0 always consume the double tap. Mode 5 hit-tests against the
         * quad table of split mode 1 on page 0 to pick one of four screens. The renderer call and
         * mDoubleClickAni need a listener, because the listener supplies the scene.
         */
        private boolean handlePanoramaDoubleClick(float x, float y) {
            int displayMode = mRender.getDisplayMode();
            if (displayMode != 0) {
                int screenIdx = 0;
                if (displayMode == 5) {
                    screenIdx = calcClickScreenIndex(1, 0, x, y);
                }
                if (mListener != null) {
                    mRender.doDoubleTap(mWallMode ? 1 : 0, mListener.getScene4PanoramaDoubleTap(), screenIdx, 0, DOUBLE_CLICK_ANI_END);
                    mDoubleClickAni = true;
                }
                return true;
            }
            return false;
        }

        /**
         * With mScaleParams, the zoom applies only in split mode 0 when not already zoomed, and
         * targets the first step at the mapped focus point. For example, a scale of 3 animates in
         * 30 steps over 600 ms. Without steps, several screens are refused unless forced or marked
         * single; the zoom then goes to min(mScaleMax, 2) at the raw touch point, which is 15
         * steps for 2.
         */
        private boolean blowUp(int selectScreenIndex, float x, float y, boolean forceBlowUp, int splitMode) {
            if (null != mScaleParams) {
                if (splitMode == 0 && !mIsBlowUp && !mIsMulitBlowUp) {
                    mIsBlowUp = true;
                    float scale = mScaleParams[0];
                    PointF value = getFocusPointOnGL(x, y, selectScreenIndex);
                    mRender.scaleTo(scale, value.x, value.y, (int) ((scale - 1) * 15), 600, false, true, selectScreenIndex, false, 366);
                    if (null != mListener) {
                        mListener.onScaleZoomBack(scale, scale, scale);
                        mLastBlowGain = scale;
                    }
                } else {
                    return false;
                }
            } else {
                if (!forceBlowUp && mScreenCount > 1 && !mSingleScreen)
                    return false;
                mIsBlowUp = true;
                int scaleNum = 2;
                if (mScaleMax > 0) {
                    scaleNum = Math.min(mScaleMax, 2);
                }
                int steps = (scaleNum - 1) * 15;
                mRender.scaleTo(scaleNum, x, y, steps, 600, false, true, selectScreenIndex, false, 366);
                if (null != mListener) {
                    mListener.onScaleZoomBack(scaleNum, scaleNum, scaleNum);
                    mLastBlowGain = scaleNum;
                }
            }
            return true;
        }

        /**
         * Acts only while zoomed, and then consumes the tap, except in one case. With steps, it
         * goes to the next step above the last gain; for example, steps {2, 4} at gain 2 go to 4.
         * After the last step it normally zooms to 1. With several screens in split mode 0 it
         * instead zooms to 1, sets mIsMulitBlowUp and returns false, so the double tap goes on to
         * selection and the split change. Without steps it always zooms to 1 in (scale - 1) * 10
         * steps.
         */
        private boolean restoreBlowUp(int selectScreenIndex, float x, float y, int splitMode) {
            if (mIsBlowUp) {
                if (null != mScaleParams) {
                    Float toBlow = null;
                    for (int i = 0; i < mScaleParams.length; i++) {
                        if (mLastBlowGain < mScaleParams[i]) {
                            toBlow = mScaleParams[i];
                            break;
                        }
                    }
                    if (null == toBlow) {
                        if (mScreenCount > 1 && splitMode == 0) {
                            mIsMulitBlowUp = true;
                            mIsBlowUp = false;
                            float[] scales = mRender.getObjectScale(true, selectScreenIndex);
                            int steps = (int) ((scales[0] - 1.0f) * 10);
                            mRender.scale(new float[]{1, 1, 1}, steps, 600, false, true, selectScreenIndex, false, 367);
                            if (null != mListener) {
                                mListener.onScaleZoomBack(1, 1, 1);
                                mLastBlowGain = 1;
                            }
                            return false;
                        } else {
                            mIsBlowUp = false;
                            toBlow = 1.0f;
                        }
                    }
                    int steps = (int) (Math.abs(toBlow - mLastBlowGain) * 15);
                    PointF value = getFocusPointOnGL(x, y, selectScreenIndex);
                    mRender.scaleTo(toBlow, value.x, value.y, steps, 600, false, true, selectScreenIndex, false, 366);
                    if (null != mListener) {
                        mListener.onScaleZoomBack(toBlow, toBlow, 1);
                        mLastBlowGain = toBlow;
                    }
                } else {
                    mIsBlowUp = false;
                    float[] scales = mRender.getObjectScale(true, selectScreenIndex);
                    int steps = (int) ((scales[0] - 1.0f) * 10);
                    mRender.scale(new float[]{1, 1, 1}, steps, 600, false, true, selectScreenIndex, false, 367);
                    if (null != mListener) {
                        mListener.onScaleZoomBack(1, 1, 1);
                        mLastBlowGain = 1;
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * newMode is the split mode at the time of the double click. In mode 0 the view returns to
         * mLastSplitMode, animating the screen to the snapshot for its slot on the page. An
         * all-zero snapshot scale means no snapshot exists, so nothing happens. In any other mode
         * that mode is remembered, and the tapped screen animates to scale (2, 2, 1) at the
         * origin. The scale animation ends with flag 0, and the position animation carries
         * DOUBLE_ANI_END, which performs the real changeSplit.
         */
        private boolean changeScreenSplitFromDoubleClick(int selectScreenIndex, int newMode) {
            int lastMode = 0;
            float[] position, scale = null;
            if (newMode == 0) {
                if (null != mScaleParams) {
                    if (mIsMulitBlowUp) {
                        mIsMulitBlowUp = false;
                    }
                }
                lastMode = mLastSplitMode;
                int posIdx = selectScreenIndex;
                // The slot is the index modulo the page size of the remembered mode; for example,
                // screen 6 in split mode 1 uses slot 2.
                if (selectScreenIndex >= SplitScreenCountOfPage[mLastSplitMode]) {
                    posIdx = selectScreenIndex % SplitScreenCountOfPage[mLastSplitMode];
                }
                position = mPosArray[posIdx];
                scale = mScaleArray[posIdx];
                if (scale[0] == 0 && scale[1] == 0 && scale[2] == 0)
                    return false;
            } else {
                mLastSplitMode = newMode;
                position = new float[3];
                scale = new float[]{2, 2, 1};
                // With mIsX35Style the screen is shifted vertically by mX35VerticalOffset and uses
                // 1.2 instead of 2 for vertical scale.
                if (mIsX35Style) {
                    position[1] += mX35VerticalOffset;
                    scale[1] = 1.2f;
                }
            }

            mIsOnDoubleAnimation = true;
            mLastAnimationChangedTime = System.currentTimeMillis();
            mPreviousSplitMode = newMode;
            mCurrentSplitMode = lastMode;
            mSplitScreenIndex = selectScreenIndex;
            // Leaving the single screen turns keep-aspect off before the animation, so screens are
            // not letterboxed while they grow back into the grid.
            if (newMode == 0) {
                updateAspectStatus(false, 0);
            }

            mRender.scale(scale, 40, 3000, false, false, selectScreenIndex, true, 0);
            mRender.position(position[0], position[1], position[2], 60, 3000, false, false, selectScreenIndex, true, DOUBLE_ANI_END);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mRender.doTapOrMouseDown((int) e.getX(), (int) e.getY());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mRender == null) return true;
            int selectScreenIndex = mRender.getSelectScreenIndex();
            int lastMode = mRender.getWindowSplitMode();
            int page = mRender.getPage();
            if (mRender.getDisplayMode() == 0) {
                selectScreenIndex = handleSelectScreen(lastMode, page, selectScreenIndex, e.getX(), e.getY());
            }
            if (mListener != null) {
                mListener.onSingleClicked(mRender.getPageCount(), page, lastMode, selectScreenIndex);
                if (mDoubleClickAni) {
                    mDoubleClickAni = false;
                    handlePanoramicScale();
                }
            }

            return true;
        }
    }

    /**
     * The target screen and zoom focus are fixed when a pinch begins and stay the same for the
     * whole gesture.
     */
    private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        private int scaleScreenIndex = 0;
        private PointF mFocusPoint;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float ScaleFactor = detector.getScaleFactor();//如果此值大于1则为放大
            // Factors within 0.01 of 1 return false, so ScaleGestureDetector keeps accumulating
            // the span until a change large enough to handle.
            float abs = Math.abs(ScaleFactor - 1.0f);
            if (abs < 0.01f) return false;
            if (mRender.getDisplayMode() == 0) {
                // In split layouts the pinch is consumed without zooming.
                if (mRender.getWindowSplitMode() != 0)
                    return true;
                // The factor is cast to int, so a pinch-out factor of 1.05 sends 1 and any
                // pinch-in factor below 1 sends 0. The gain read back sets the zoomed state and is
                // reported when it changes.
                mRender.doTapOrMouseWheel(0, (int) ScaleFactor, (int) mFocusPoint.x, (int) mFocusPoint.y, scaleScreenIndex, mWallMode);
                float[] xyz = mRender.getObjectScale(true, scaleScreenIndex);
                if (Float.compare(mLastBlowGain, xyz[0]) != 0) {
                    if (null != mListener) {
                        mListener.onScaleZoomBack(xyz[0], xyz[1], xyz[2]);
                        mLastBlowGain = xyz[0];
                    }
                }
                mIsBlowUp = xyz[0] > 1 ? true : false;
            } else {
                // In other display modes only the direction is sent, as +1 or -1, at the live
                // focus point, and then the gain is reported.
                mRender.doTapOrMouseWheel(0, ScaleFactor > 1 ? 1 : -1, (int) detector.getFocusX(), (int) detector.getFocusY(), 0, mWallMode);
                handlePanoramicScale();
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The focus is mapped once per pinch; onScaleEnd clears it so the next pinch maps a
            // new one.
            scaleScreenIndex = mRender.getSelectScreenIndex();
            if (mFocusPoint == null)
                mFocusPoint = getFocusPointOnGL(detector.getFocusX(), detector.getFocusY(), scaleScreenIndex);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mFocusPoint = null;
        }
    }
}
