/*
 * A ring-shaped hue picker. onSizeChanged builds a 220dp sweep-gradient disc with a 120dp white
 * disc on top, both centered in the view, and onDraw paints them with a white marker circle. A
 * touch down inside the ring band moves the marker, reports that hue at once and starts a Timer.
 * Later moves inside the band update the marker and tempHue, and each timer tick posts reportHue
 * to the UI thread, which reports only when the hue has changed; lifting the finger reports the
 * last hue too. The timer is cancelled only when the next down restarts it or when the view is
 * detached.
 */
package com.solrolor.home.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class HueColorRingView extends View {


    private Paint ringPaint, innerPaint, markerPaint;
    private RectF outerRect, innerRect;
    private float currentHue = 0f;
    private PointF markerPosition = new PointF();
    private Timer colorUpdateTimer;
    /**
     * These fixed diameters do not scale with the view's size. They are converted to pixels again
     * wherever they are used.
     */
    private final float innerDiameterDp = 120f;
    private final float outerDiameterDp = 220f;
    /**
     * tempHue is the newest hue from touch, and lastHue is the last one sent to the listener.
     * reportHue compares the two so it reports each change only once.
     */
    private int tempHue = 0;
    private int lastHue = 0;
    /**
     * True only after a down inside the ring and until up or cancel. It gates move handling and
     * the timer's ticks.
     */
    private boolean isDragging = false;

    public interface OnHueChangedListener {
        void onHueChanged(int hue);
    }

    private OnHueChangedListener listener;

    public HueColorRingView(Context context) {
        this(context, null);
    }

    public HueColorRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HueColorRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.FILL);

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(Color.WHITE);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(dpToPx(2));
        markerPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float cx = w / 2f;
        float cy = h / 2f;

        float pxInnerDiameter = dpToPx(innerDiameterDp);
        float pxOuterDiameter = dpToPx(outerDiameterDp);

        float innerRadius = pxInnerDiameter / 2;
        float outerRadius = pxOuterDiameter / 2;

        innerRect = new RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
        outerRect = new RectF(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius);

        // Sweep gradient through all hues
        int[] colors = new int[361];
        for (int i = 0; i <= 360; i++) {
            colors[i] = Color.HSVToColor(new float[]{i, 1f, 1f});
        }
        // The sweep starts at the positive x axis and runs clockwise on screen, the same way
        // getAngle measures angles, so the hue under the finger matches the color drawn there.
        SweepGradient gradient = new SweepGradient(cx, cy, colors, null);
        ringPaint.setShader(gradient);

        markerPosition.x = cx;
        // Starts the marker halfway between the view's top edge and the top of the inner disc.
        // Example: cy 300 and an inner radius of 120 give y = 90.
        markerPosition.y = (cy - innerRadius) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawOval(outerRect, ringPaint);

        canvas.drawOval(innerRect, innerPaint);

        // The marker is skipped while either coordinate is exactly 0.
        if (markerPosition.x != 0 && markerPosition.y != 0) {
            canvas.drawCircle(markerPosition.x, markerPosition.y, dpToPx(12), markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture. This runs on every down,
                // even one outside the ring.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (isInRingArea(x, y)) {
                    updateMarkerAndHue(x, y);
                    startColorUpdateTimer();
                    isDragging = true;
                    return true;
                }
                // A down outside the ring falls to super.onTouchEvent. Unless that returns true,
                // no further events of the gesture arrive here.
                break;

            case MotionEvent.ACTION_MOVE:
                // A move that leaves the band is ignored: the marker stays at its last in-band
                // point, and dragging continues.
                if (isDragging && isInRingArea(x, y)) {
                    markerPosition.x = x;
                    markerPosition.y = y;
                    float angle = getAngle(x, y, cx, cy);
                    // Reported to the listener by the update timer
                    tempHue = (int) angle;
                    invalidate();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // The hue reached after the last tick is reported when the finger lifts.
                if (isDragging) reportHue();
            // ACTION_UP has no break and falls into this case, so isDragging is cleared after the
            // final report.
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Angle of the point around the center, in degrees 0..360.
     */
    private float getAngle(float x, float y, float cx, float cy) {
        // Screen y grows downward, so angles run clockwise from 3 o'clock. Example: a point
        // straight below the center gives 90, and one straight above gives -90, which the modulo
        // turns into 270.
        float dx = x - cx;
        float dy = y - cy;
        double angle = Math.atan2(dy, dx);
        float degree = (float) Math.toDegrees(angle);
        return (degree + 360) % 360;
    }

    /**
     * Reports hue changes made while dragging every 450 ms.
     */
    private void startColorUpdateTimer() {
        stopColorUpdateTimer();
        // updateMarkerAndHue has just reported tempHue, so lastHue is set to it here to keep the
        // first tick from reporting the same value again.
        lastHue = tempHue;
        colorUpdateTimer = new Timer();
        colorUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isDragging) return;
                // At most one report every 450 ms.
                post(HueColorRingView.this::reportHue);
            }
        }, 0, 450);
    }

    /**
     * Reports tempHue only when it differs from the last one reported.
     */
    private void reportHue() {
        if (tempHue != lastHue && listener != null) {
            listener.onHueChanged(tempHue);
            lastHue = tempHue;
        }
    }

    private void stopColorUpdateTimer() {
        if (colorUpdateTimer != null) {
            colorUpdateTimer.cancel();
            colorUpdateTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer's background thread once the view leaves the window.
        stopColorUpdateTimer();
    }

    /**
     * Moves the marker to the middle of the ring at the given hue.
     */
    public void moveMarkerToHue(float hue) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        float innerRadius = dpToPx(innerDiameterDp) / 2;
        float outerRadius = dpToPx(outerDiameterDp) / 2;
        // Puts the marker on the ring's middle line. Example: radii of 60dp and 110dp give 85dp,
        // and hue 90 puts the marker straight below the center.
        float ringRadius = (innerRadius + outerRadius) / 2;

        float angleRadians = (float) Math.toRadians(hue % 360);

        float x = cx + ringRadius * (float) Math.cos(angleRadians);
        float y = cy + ringRadius * (float) Math.sin(angleRadians);

        // Only the marker moves; tempHue, lastHue and the listener are left as they were.
        markerPosition.x = x;
        markerPosition.y = y;

        invalidate();
    }

    /**
     * Whether the point lies between the inner and the outer circle.
     */
    private boolean isInRingArea(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        float distance = (float) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));

        float innerRadius = dpToPx(innerDiameterDp) / 2;
        float outerRadius = dpToPx(outerDiameterDp) / 2;

        // Both bounds are inclusive, so points exactly on either circle count as inside the ring.
        return distance >= innerRadius && distance <= outerRadius;
    }

    /**
     * Moves the marker to the point and reports its hue at once.
     */
    private void updateMarkerAndHue(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        float dx = x - cx;
        float dy = y - cy;
        double angle = Math.atan2(dy, dx);
        float degree = (float) Math.toDegrees(angle);
        degree = (degree + 360) % 360;

        tempHue = (int) degree;
        currentHue = degree;

        markerPosition.x = x;
        markerPosition.y = y;

        // Unlike reportHue, this reports whether or not the hue has changed.
        if (listener != null) {
            listener.onHueChanged((int) currentHue);
        }
        invalidate();
    }

    public void setOnHueChangedListener(OnHueChangedListener listener) {
        this.listener = listener;
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
