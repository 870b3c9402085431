/*
 * Draws an HSV colour wheel and lets the user pick a colour by touching it, then reports the pick
 * as a six-digit hex string. onSizeChanged sizes the wheel and renders it once into a bitmap,
 * which onDraw copies before drawing a ring marker on top. A touch inside the wheel moves the
 * marker and sets currentColor through getColorAtPoint, which maps the angle to hue and the
 * distance from the centre to saturation. While a finger is down, a Timer reports currentColor
 * every 450 ms on the UI thread, and lifting the finger sends one last report. Every report is
 * skipped when the colour equals the last one sent.
 */
package com.solrolor.home.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class CircleView extends View {

    /**
     * 颜色改变接口
     */
    public interface OnColorPickerChangerListener {

        /**
         * 当颜色改变时的回调
         *
         * @param colortext 返回的颜色值
         */
        void onColorPickerChanger(String colortext);

    }

    private OnColorPickerChangerListener onColorPickerChangerListener;

    /**
     * view 的中心点位置
     */
    private int centerX;
    private int centerY;
    /**
     * 颜色选择板半径
     */
    private int colorWheelRadius;
    /**
     * 画色相环的paint
     */
    private final Paint colorWheelPaint;
    /**
     * 标记圈
     */
    private final Paint markerPaint;
    /**
     * 色相环所在的正方形区域
     */
    private Rect mColorWheelRect;
    /**
     * 色相环的Bitmap对象
     */
    private Bitmap colorWheelBitmap;
    /**
     * 色相环bitmap圆心
     */
    private int centerWheelX;
    private int centerWheelY;
    /**
     * 手指移动的位置
     */
    private final PointF currentPoint = new PointF();
    // 标记点
    private final PointF markerPoint = new PointF();
    /**
     * 按下的位置
     */
    private final PointF downPointF = new PointF();
    /**
     * 当前位置的颜色 int值
     */
    private int currentColor;
    /**
     * 上一次发送事件的颜色
     */
    private int lastSentColor = 0;
    /**
     * 间隔一段时间触发颜色监听 定时器
     */
    private Timer colorUpdateTimer;
    /**
     * 是否正在选取颜色
     */
    private boolean isTracking = false;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context,
                      AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorWheelPaint = new Paint();
        colorWheelPaint.setAntiAlias(true);
        colorWheelPaint.setDither(true);

        markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(6);
        markerPaint.setColor(Color.BLACK);
        markerPaint.setAntiAlias(true);
        markerPaint.setDither(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Timber.e("onSizeChanged width:" + w + " height:" + h);
        centerX = w / 2;
        centerY = h / 2;
        // The wheel radius is 46% of the smaller side. Example: w=600 and h=800 give a radius of
        // (int)(600*0.46)=276. The square then runs from (24,124) to (576,676), and its centre
        // (300,400) is the view centre.
        colorWheelRadius = (int) (((h < w) ? h : w) * 0.46);
        mColorWheelRect = new Rect(centerX - colorWheelRadius, centerY - colorWheelRadius, centerX + colorWheelRadius, centerY + colorWheelRadius);
        colorWheelBitmap = createColorWheelBitmap(colorWheelRadius * 2, colorWheelRadius * 2);
        centerWheelX = mColorWheelRect.left + colorWheelRadius;
        centerWheelY = mColorWheelRect.top + colorWheelRadius;
        // On every size change the marker goes back to the wheel centre, which is the white point.
        markerPoint.x = centerWheelX;
        markerPoint.y = centerWheelY;
    }

    /**
     * 创建色相图bitmap
     *
     * @param width  图片宽度
     * @param height 图片高度
     */
    private Bitmap createColorWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // There are thirteen stops at 30° steps, and the last stop is set equal to the first so
        // the sweep ends on the colour it began with. From three o'clock the stops read hue 360,
        // 330, 300 and so on. Going clockwise on screen (y grows downward), six o'clock therefore
        // gets 270, which is what getColorAtPoint reads back there.
        int colorCount = 13;
        int colorAngleStep = 360 / 12;
        int[] colors = new int[colorCount];
        float[] hsv = new float[]{0.0f, 1.0f, 1.0f};
        for (int i = 0; i < colors.length; i++) {
            // 色环颜色变化方式为顺时针，而canvas 圆弧的 0° 起始点在三点钟方向，所以这里用 360 - n * 30
            hsv[0] = 360 - (i * colorAngleStep) % 360;
            colors[i] = Color.HSVToColor(hsv);
        }
        colors[colorCount - 1] = colors[0];
        SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2, colors, null);
        // The radial shader fades from opaque white at the centre to transparent at the rim. Drawn
        // over the sweep, it whitens the middle in step with the saturation r / radius used when
        // colours are read back.
        RadialGradient radialGradient = new RadialGradient(width / 2, height / 2, colorWheelRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        colorWheelPaint.setShader(composeShader);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(width / 2, height / 2, colorWheelRadius, colorWheelPaint);
        currentColor = getColorAtPoint(markerPoint.x, markerPoint.y);
        return bitmap;
    }

    /**
     * 获取点所在的色相环位置的颜色
     *
     * @param eventX 事件X
     * @param eventY 事件Y
     */
    private int getColorAtPoint(float eventX, float eventY) {
        // atan2(dy, -dx) mirrors x so that, once 180 is added, right of centre maps to hue 360,
        // below to 270, left to 180 and above to 90. Saturation is the distance divided by the
        // radius, clamped to 0..1, and value is always 1. So the centre is white and any point
        // past the rim is fully saturated.
        final float dx = eventX - centerWheelX;
        final float dy = eventY - centerWheelY;
        // 相对圆心的角度
        final double angle = Math.atan2(dy, -dx) / Math.PI * 180;
        // 离圆心的距离
        final double r = Math.sqrt(dx * dx + dy * dy);
        float[] hsv = new float[]{0.0f, 0.0f, 1.0f};
        // 色相值
        hsv[0] = (float) angle + 180;
        // 饱和度值
        hsv[1] = Math.max(0f, Math.min(1f, (float) (r / (float) colorWheelRadius)));
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(colorWheelBitmap, mColorWheelRect.left, mColorWheelRect.top, null);
        canvas.drawCircle(markerPoint.x, markerPoint.y, dp2px(8), markerPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // UNSPECIFIED keeps 240 dp, AT_MOST caps at the offered size and EXACTLY uses it as given.
        // The height is then raised to at least the width. Example: width EXACTLY 300 px with
        // height AT_MOST 200 px measures 300x300.
        int defaultWidth = dp2px(240);
        int defaultHeight = dp2px(240);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            defaultWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            defaultWidth = Math.min(defaultWidth, widthSize);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            defaultHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            defaultHeight = Math.min(defaultHeight, heightSize);
        }

        // 高度不小于宽度
        defaultHeight = (defaultHeight < defaultWidth) ? defaultWidth : defaultHeight;

        setMeasuredDimension(defaultWidth, defaultHeight);
    }


    private int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Release stops the timer and sends a final report, while cancel only stops the timer.
            // Both give the parent back the right to intercept, which the press took away so that
            // the parent cannot take over the drag.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                isTracking = false;
                stopColorUpdateTimer();
                // The color reached after the last tick is reported when the finger lifts.
                reportColor();
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // 记录按下位置
                downPointF.x = event.getX();
                downPointF.y = event.getY();
                startColorUpdateTimer();
                isTracking = true;
            // There is no break above, so a press falls through and moves the marker to the
            // touched point just as a move does.
            case MotionEvent.ACTION_MOVE:
                // 移动选择拾取颜色
                update(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                isTracking = false;
                stopColorUpdateTimer();
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 开启颜色定时器
     */
    private void startColorUpdateTimer() {
        // Cancelling any running timer first leaves a single timer per gesture. Setting
        // lastSentColor to currentColor means the colour already showing at press time is not sent
        // again.
        stopColorUpdateTimer();
        lastSentColor = currentColor;
        colorUpdateTimer = new Timer();
        colorUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isTracking) {
                    return;
                }
                // run executes on the Timer's own thread, so the report is posted to the UI thread
                // before the listener sees it. Ticks start at once and repeat every 450 ms.
                post(CircleView.this::reportColor);
            }
        }, 0, 450); // 每450毫秒检查一次
    }

    /**
     * Reports currentColor only when it differs from the last one sent.
     */
    private void reportColor() {
        if (currentColor != lastSentColor && onColorPickerChangerListener != null) {
            // Example: pure red, 0xFFFF0000, is sent as "FF0000".
            onColorPickerChangerListener.onColorPickerChanger(colorIntToHex(currentColor));
            lastSentColor = currentColor;
        }
    }

    /**
     * 停止颜色定时器
     */
    private void stopColorUpdateTimer() {
        if (colorUpdateTimer != null) {
            colorUpdateTimer.cancel();
            colorUpdateTimer = null;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer so that its thread stops posting once the view leaves the window.
        stopColorUpdateTimer();
    }

    /**
     * int color to color string
     */
    private String colorIntToHex(int color) {
        // Alpha is dropped and each channel becomes two uppercase hex digits, so 0xFF1A2B3C
        // becomes "1A2B3C".
        @SuppressLint("DefaultLocale") String hex = String.format("%02X%02X%02X",
                Color.red(color),
                Color.green(color),
                Color.blue(color));

        return hex;
    }


    /**
     * 根据触摸事件更新选择器
     *
     * @param event 事件
     */
    private void update(MotionEvent event) {
        updateSelector(event.getX(), event.getY());
    }

    /**
     * 拾取颜色需要，若当前触摸位置超出色环则忽略，否则更新选择器位置和当前颜色
     *
     * @param eventX 事件X
     * @param eventY 事件Y
     */
    private void updateSelector(
            float eventX, float eventY
    ) {
        // 获取X，Y的差值
        final float dx = eventX - centerWheelX;
        final float dy = eventY - centerWheelY;

        final double r = Math.sqrt(dx * dx + dy * dy);

        // A touch outside the rim is ignored, so the marker stays at its last point inside the
        // wheel. Otherwise the marker moves to the touch point itself.
        if (r > colorWheelRadius) {
            return;
        }

        currentPoint.x = centerWheelX + dx;
        currentPoint.y = centerWheelY + dy;
        markerPoint.x = currentPoint.x;
        markerPoint.y = currentPoint.y;
        currentColor = getColorAtPoint(eventX, eventY);
        invalidate();
    }

    /**
     * 设置颜色
     *
     * @param color 颜色
     */
    public void setColor(int color) {
        // Works as the inverse of getColorAtPoint. Hue becomes the angle -hue from three o'clock
        // and saturation becomes the distance from the centre. Example: hue 90 with saturation 1
        // puts the marker one radius straight above the centre, where hue 90 reads back.
        // Brightness is lost, because currentColor is re-read with value 1. The listener is not
        // called. Before the first size change the radius and centre are 0, so the marker lands at
        // (0,0).
        float[] hsv = new float[]{0.0f, 0.0f, 1.0f};
        Color.colorToHSV(color, hsv);
        float angle = (float) Math.toRadians(-hsv[0]);
        float r = hsv[1] * (float) colorWheelRadius;
        markerPoint.x = (float) (r * Math.cos(angle) + centerWheelX);
        markerPoint.y = (float) (r * Math.sin(angle) + centerWheelY);
        currentColor = getColorAtPoint(markerPoint.x, markerPoint.y);
        invalidate();
    }

    /**
     * 设置颜色选取监听
     *
     * @param onColorPickerChangerListener 颜色监听接口
     */
    public void setOnColorPickerChangerListener(OnColorPickerChangerListener onColorPickerChangerListener) {
        this.onColorPickerChangerListener = onColorPickerChangerListener;
    }

}
