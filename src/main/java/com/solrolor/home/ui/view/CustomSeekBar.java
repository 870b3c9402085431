/*
 * Draws a seek bar's track and thumb itself while AppCompatSeekBar still handles progress and
 * dragging. Each constructor calls init, which reads the styled attributes into fields, sets up
 * the paints and removes the inherited background and thumb drawables. onDraw works out the filled
 * width from getProgress() and getMax(), paints an unreached track, then a reached track over it,
 * then the thumb at the end of the reached part. onTouchEvent only flips a pressed flag that picks
 * the thumb fill color, then passes the event to the superclass so seeking still works. onMeasure
 * derives the height from the thumb size.
 */
package com.solrolor.home.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.solrolor.home.R;

/**
 * SeekBar that draws its own track and thumb.
 */
public class CustomSeekBar extends AppCompatSeekBar {

    private int mProgressColor = Color.BLUE;
    private int mBackgroundColor = Color.GRAY;
    private int mThumbStrokeColor = Color.BLUE;
    private int mThumbFillColor = Color.TRANSPARENT;
    private int mThumbPressedColor = Color.LTGRAY;
    /**
     * These initializers are the values when no AttributeSet is given. When one is given but an
     * attribute is missing, init uses other fallbacks: 20dp thumb size and 2dp stroke width
     * instead of 14dp and 0dp.
     */
    private float mThumbSize = dpToPx(14);
    private float mThumbStrokeWidth = dpToPx(0);
    private float mThumbCornerRadius = dpToPx(0);
    /**
     * Holds one of the SHAPE_* values below; drawThumb draws nothing for any other value.
     */
    private int mThumbShape = SHAPE_CIRCLE;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; drawThumb uses it to choose
     * between the pressed and normal fill color.
     */
    private boolean mIsPressed = false;

    private Paint mProgressPaint;
    private Paint mBackgroundPaint;
    private Paint mThumbStrokePaint;
    private Paint mThumbFillPaint;

    // Thumb shapes
    private static final int SHAPE_CIRCLE = 0;
    private static final int SHAPE_RECTANGLE = 1;
    private static final int SHAPE_TRIANGLE = 2;

    /**
     * Kept as fields and refilled on every frame, so the track and triangle drawing create no new
     * objects while drawing.
     */
    private final RectF mProgressRect = new RectF();
    private final RectF mBackgroundRect = new RectF();
    private final Path mTrianglePath = new Path();

    public CustomSeekBar(Context context) {
        super(context);
        init(null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbStrokePaint.setStyle(Paint.Style.STROKE);
        mThumbFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbFillPaint.setStyle(Paint.Style.FILL);

        if (attrs != null) {
            // Every attribute must be read before the recycle() call below, which hands the array
            // back to the framework.
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);


            mProgressColor = a.getColor(R.styleable.CustomSeekBar_progressReachedColor, Color.BLUE);
            mBackgroundColor = a.getColor(R.styleable.CustomSeekBar_progressUnreachedColor, Color.GRAY);
            mThumbSize = a.getDimension(R.styleable.CustomSeekBar_thumbSize, dpToPx(20));
            mThumbStrokeColor = a.getColor(R.styleable.CustomSeekBar_thumbStrokeColor, Color.BLUE);
            mThumbStrokeWidth = a.getDimension(R.styleable.CustomSeekBar_thumbStrokeWidth, dpToPx(2));
            mThumbFillColor = a.getColor(R.styleable.CustomSeekBar_thumbFillColor,
                    Color.TRANSPARENT);
            mThumbPressedColor = a.getColor(R.styleable.CustomSeekBar_thumbPressedColor,
                    Color.LTGRAY);
            // Compared against SHAPE_CIRCLE (0), SHAPE_RECTANGLE (1) and SHAPE_TRIANGLE (2).
            mThumbShape = a.getInt(R.styleable.CustomSeekBar_thumbShape, SHAPE_CIRCLE);
            mThumbCornerRadius = a.getDimension(R.styleable.CustomSeekBar_thumbCornerRadius, dpToPx(0));
            a.recycle();
        }


        // The stroke paint is set up only here and in its two setters. The fill paint's color is
        // overwritten by drawThumb on every draw.
        mThumbStrokePaint.setColor(mThumbStrokeColor);
        mThumbStrokePaint.setStrokeWidth(mThumbStrokeWidth);

        mThumbFillPaint.setColor(mThumbFillColor);

        // Drop the default drawables; track and thumb are drawn in onDraw
        setBackground(null);
        setBackgroundTintList(null);
        setBackgroundTintMode(null);
        setThumb(null);
        setSplitTrack(false);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int availableWidth = width - paddingLeft - paddingRight;
        int progress = getProgress();
        int max = getMax();
        // Example: progress 30 and max 100 give a ratio of 0.3. With 500px of width left after
        // padding, progressWidth is 150.
        float progressRatio = (float) progress / max;

        int progressWidth = (int) (availableWidth * progressRatio);

        // The track is a fixed 4dp tall, centered on the view's vertical middle. Its corner radius
        // is half its height, which gives it fully rounded ends.
        float trackHeight = dpToPx(4);
        float trackTop = height / 2f - trackHeight / 2;
        float trackBottom = height / 2f + trackHeight / 2;
        float trackRadius = trackHeight / 2;

        // Both rects start at the left padding edge. The background spans the whole padded width,
        // and the progress rect covers only the reached part on top of it.
        mBackgroundRect.set(getPaddingLeft(), trackTop, availableWidth + getPaddingLeft(), trackBottom);


        mProgressRect.set(getPaddingLeft(), trackTop, getPaddingLeft() + progressWidth, trackBottom);


        mBackgroundPaint.setColor(mBackgroundColor);
        mProgressPaint.setColor(mProgressColor);

        canvas.drawRoundRect(mBackgroundRect, trackRadius, trackRadius, mBackgroundPaint);

        canvas.drawRoundRect(mProgressRect, trackRadius, trackRadius, mProgressPaint);

        // The thumb is centered on the end of the reached part. At progress 0 it sits on the left
        // padding edge, so half of it reaches into the padding.
        drawThumb(canvas, getPaddingLeft() + progressWidth, height / 2f);
    }

    /**
     * Draws the thumb in the configured shape; unknown shapes draw nothing.
     */
    private void drawThumb(Canvas canvas, float thumbX, float thumbY) {
        // The chosen color is written into the fill paint so that drawTriangle can read it back
        // through getColor().
        int fillColor = mIsPressed ? mThumbPressedColor : mThumbFillColor;
        mThumbFillPaint.setColor(fillColor);

        switch (mThumbShape) {
            case SHAPE_CIRCLE:
                // A fully transparent fill is not drawn at all. The radius is half the size minus
                // half the stroke, so the stroke's outer edge lands on the thumb size. Example:
                // size 20 and stroke 2 give radius 9, and the stroke covers 8 to 10.
                if (fillColor != Color.TRANSPARENT) {
                    canvas.drawCircle(thumbX, thumbY, mThumbSize / 2 - mThumbStrokeWidth / 2, mThumbFillPaint);
                }
                canvas.drawCircle(thumbX, thumbY, mThumbSize / 2 - mThumbStrokeWidth / 2, mThumbStrokePaint);
                break;

            case SHAPE_RECTANGLE:
                // The square's side equals mThumbSize. The stroke is centered on its edge, so it
                // reaches strokeWidth/2 beyond that. A new RectF is made on each draw.
                RectF thumbRect = new RectF(
                        thumbX - mThumbSize / 2,
                        thumbY - mThumbSize / 2,
                        thumbX + mThumbSize / 2,
                        thumbY + mThumbSize / 2
                );
                if (fillColor != Color.TRANSPARENT) {
                    canvas.drawRoundRect(thumbRect, mThumbCornerRadius, mThumbCornerRadius, mThumbFillPaint);
                }
                canvas.drawRoundRect(thumbRect, mThumbCornerRadius, mThumbCornerRadius, mThumbStrokePaint);
                break;

            case SHAPE_TRIANGLE:
                drawTriangle(canvas, thumbX, thumbY);
                break;

            default:
                break;
        }
    }

    /**
     * Draws a triangle thumb with its apex on top.
     */
    private void drawTriangle(Canvas canvas, float centerX, float centerY) {
        // The triangle's base and height both equal mThumbSize. The apex is half a size above the
        // center, and the base is half a size below it.
        float triangleSize = mThumbSize;
        float halfSize = triangleSize / 2;

        mTrianglePath.reset();

        mTrianglePath.moveTo(centerX, centerY - halfSize);

        mTrianglePath.lineTo(centerX - halfSize, centerY + halfSize);
        mTrianglePath.lineTo(centerX + halfSize, centerY + halfSize);

        mTrianglePath.close();

        // Relies on drawThumb having already set the fill paint's color for this frame.
        if (mThumbFillPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawPath(mTrianglePath, mThumbFillPaint);
        }
        canvas.drawPath(mTrianglePath, mThumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsPressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsPressed = false;
                invalidate();
                break;
        }
        // The superclass still does the seeking and decides the return value; this override only
        // adds the pressed redraw.
        return super.onTouchEvent(event);
    }

    public void setProgressColor(int color) {
        this.mProgressColor = color;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides View's method to color the unreached track instead; the view's own background
        // stays null.
        this.mBackgroundColor = color;
        invalidate();
    }

    public void setThumbSize(float size) {
        this.mThumbSize = size;
        // Calls requestLayout because onMeasure derives the height from the thumb size.
        requestLayout();
    }

    public void setThumbStrokeColor(int color) {
        this.mThumbStrokeColor = color;
        // The stroke paint is updated directly because onDraw never resets its color or width.
        // Fill and pressed colors are read at draw time, so their setters only store the value.
        mThumbStrokePaint.setColor(color);
        invalidate();
    }

    public void setThumbStrokeWidth(float width) {
        this.mThumbStrokeWidth = width;
        mThumbStrokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setThumbFillColor(int color) {
        this.mThumbFillColor = color;
        invalidate();
    }

    public void setThumbPressedColor(int color) {
        this.mThumbPressedColor = color;
        invalidate();
    }

    public void setThumbShape(int shape) {
        // Only 0, 1 and 2 draw a thumb; any other value leaves the thumb empty.
        this.mThumbShape = shape;
        invalidate();
    }

    public void setThumbCornerRadius(float radius) {
        this.mThumbCornerRadius = radius;
        invalidate();
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to the thumb size plus vertical padding
        int desiredHeight = (int) (mThumbSize + getPaddingTop() + getPaddingBottom());
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
