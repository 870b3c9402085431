/*
 * A press-and-hold microphone button. onTouchEvent passes down, up and move events to OnListener.
 * The first move while connected calls startProgress, which sets isPressed and posts
 * progressUpdater; the updater recomputes progress from elapsed time every 16 ms until 60 seconds,
 * then stops. While pressed and connected, onDraw paints a growing background disc, the active
 * icon, a turning arc and a progress arc. It also starts the scale and rotation animators once per
 * press, through flags that startProgress resets. Up or cancel ends the progress.
 */
package com.solrolor.home.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.solrolor.home.R;
import com.solrolor.home.utils.ViewUtils;

import timber.log.Timber;

public class MicrophoneView extends View {

    private Drawable micIconNormal;
    private Drawable micIconActive;
    private Paint circlePaint;
    private Paint progressPaint;
    private Paint bgPaint;

    private RectF rectF;

    private boolean isPressed = false;  // 是否被按住
    /**
     * Animated from 0.8 to 1.0 by startScaleAnimation. bgScaleFlag makes sure that animation
     * starts only once per press.
     */
    private float currentScale = 0.8f; // 当前缩放比例
    private boolean bgScaleFlag = false; // 标记是否开始了大小变化

    private static final float STROKE_WIDTH = 4f;

    /**
     * Animated from -90 to 360 by startRotateAnimation and used as the arc's sweep angle.
     * circleRotateFlag makes sure that animation starts once per press.
     */
    private float circleRotate = 0f; // 当前旋转角度
    private boolean circleRotateFlag = false; // 标记是否开始了旋转

    private long pressStartTime; // 按下开始时间
    /**
     * Once set, later moves in the same press cannot restart progress. Only the next ACTION_DOWN
     * clears it.
     */
    private boolean pressTimedOut = false; // 本次按压是否已到达时长上限
    private static final long TOTAL_PRESS_TIME = 60000; // 60秒总时长
    /**
     * Elapsed time divided by TOTAL_PRESS_TIME, capped at 1.0.
     */
    private float progress = 0f; // 进度百分比

    private float micIconSize;

    /**
     * When false, onDraw shows only the normal icon, onMove is not forwarded and startProgress
     * does nothing. onDown and onUp are still delivered.
     */
    private boolean isConnect = true; // 连接状态标志

    public MicrophoneView(Context context) {
        this(context, null);
    }

    public MicrophoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicrophoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        micIconNormal = ContextCompat.getDrawable(getContext(), R.drawable.voice);
        micIconActive = ContextCompat.getDrawable(getContext(), R.drawable.voice_press);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.parseColor("#BFBFEC"));
        bgPaint.setStyle(Paint.Style.FILL);
        //圆圈画笔
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(STROKE_WIDTH);
        circlePaint.setColor(Color.parseColor("#000000"));

        //进度画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(STROKE_WIDTH);
        progressPaint.setColor(Color.parseColor("#BFBFEC"));
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // 设置圆角


        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        //按住时绘制底色圆
        if (isPressed && isConnect) {
            // 80% of half the smaller side, then scaled by currentScale. Example: a 420px square
            // gives 168, so the drawn radius grows from 134.4 to 168.
            int bgRadius = (int) (Math.min(getWidth(), getHeight()) / 2 * 0.8f) ;
            // 简单缩放效果
            canvas.drawCircle(cx, cy, bgRadius * currentScale, bgPaint);
            // 如果还没开始缩放，就开始缩放动画
            if (!bgScaleFlag) {
                bgScaleFlag = true;
                startScaleAnimation();
            }
        }

        // 绘制麦克风图标
        Drawable currentIcon = isPressed  &&  isConnect  ? micIconActive : micIconNormal;
        if (currentIcon != null) {
            currentIcon.setBounds(
                    (int) (cx - micIconSize / 2.0f),
                    (int) (cy - micIconSize / 2.0f),
                    (int) (cx + micIconSize / 2.0f),
                    (int) (cy + micIconSize / 2.0f)
            );
            currentIcon.draw(canvas);
        }

        //按住时绘制旋转圆
        if (isPressed  && isConnect) {
            // The arc starts at 12 o'clock, because -90 degrees points straight up.
            canvas.drawArc(rectF, -90, circleRotate, false, circlePaint);
            // 如果还没开始旋转，就开始旋转动画
            if (!circleRotateFlag) {
                circleRotateFlag = true;
                startRotateAnimation();
            }

            // 绘制进度圈
            float sweepAngle = progress * 360;
            canvas.drawArc(rectF, -90, sweepAngle, false, progressPaint);
        }

    }

    // 设置连接状态
    public void setConnect(boolean connect) {
        this.isConnect = connect;
        invalidate();
    }



    private void startScaleAnimation() {
        // The animator is not kept in a field, so it runs its full 500 ms even if the press ends.
        // Its values only show while isPressed and isConnect both hold.
        ValueAnimator animator = ValueAnimator.ofFloat(0.8f, 1.0f);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            currentScale = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void startRotateAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(-90f, 360f);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            circleRotate = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press clears the timeout flag but does not start progress itself; that
                // waits for the first move. Returning true keeps the later events of this gesture
                // coming.
                pressTimedOut = false;
                if (onListener != null) {
                    onListener.onDown(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Progress is stopped before onUp, so the listener already sees the released
                // state.
                stopProgress();
                if (onListener != null) {
                    onListener.onUp(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (onListener != null && isConnect)
                    onListener.onMove(event);
                // Called on every move; startProgress returns at once while a press is already
                // running or has timed out.
                startProgress();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void startProgress() {

        // 如果未连接，不开始进度条
        if (!isConnect) {
            return;
        }

        // 如果已经在按压状态，或本次按压已到达时长上限，不需要重复开始
        if (isPressed || pressTimedOut) {
            return;
        }

        // Resets the animation flags so onDraw starts both animations again, then records the
        // start time that progressUpdater measures from.
        isPressed = true;
        currentScale = 0.8f;
        bgScaleFlag = false;
        circleRotate = 0f;
        circleRotateFlag = false;
        pressStartTime = System.currentTimeMillis();
        post(progressUpdater);
        invalidate();
    }

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!isPressed) return;

            // Progress is based on wall-clock time, so delayed frames do not slow it down.
            long elapsedTime = System.currentTimeMillis() - pressStartTime;
            progress = Math.min((float) elapsedTime / TOTAL_PRESS_TIME, 1.0f);

            invalidate();

            if (elapsedTime < TOTAL_PRESS_TIME) {
                postDelayed(this, 16); // 约 60fps
            } else {
                // The flag is set before stopping, so further moves in this gesture do not start a
                // new 60-second run.
                pressTimedOut = true;
                stopProgress();
            }
        }
    };

    private void stopProgress() {
        // 如果本来就没在按压，直接返回
        if (!isPressed) {
            return;
        }

        isPressed = false;
        // Removes any pending tick so progressUpdater does not run again after release. progress
        // keeps its last value.
        removeCallbacks(progressUpdater);
        invalidate();
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Timber.e("w:" + w + " h:" + h + " oldw:" + oldw + " oldh:" + oldh);
        // The icon is 60% of the smaller side, centered by onDraw.
        micIconSize = Math.min(w, h) * 0.6f;  // 麦克风图标大小为视图的 60%
        Timber.e("micIconSize:%f", micIconSize);
        // Both arcs use this oval, inset 20 raw pixels on each side so the 4px strokes stay inside
        // the view.
        rectF.set(20, 20, w-20, h-20);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = ViewUtils.dp2px(getContext(), 140);
        int desiredHeight = ViewUtils.dp2px(getContext(), 140);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // 处理宽度
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }

        // 处理高度
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }


    /**
     * May be null; every call site checks for null before using it.
     */
    private OnListener onListener;

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }


    public interface OnListener {
        void onDown(MotionEvent event);
        void onUp(MotionEvent event);
        void onMove(MotionEvent event);
    }


}
