/*
 * Shows a color image and reports the color under the finger to an OnListener as a six-digit
 * uppercase hex string with alpha dropped. The isFinish flag is false while the finger is down or
 * moving and true when it lifts. A default image is decoded from a drawable resource at
 * construction, and setBitmap swaps it. Unless both dimensions are EXACTLY, measurement takes the
 * bitmap's size, and touches inside both the view and the bitmap are mapped straight to bitmap
 * pixels.
 */
package com.solrolor.home.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.solrolor.home.R;

public class ColorsPickView extends View {

    private Bitmap bitmap;
    private Paint paint;
    private OnListener onListener;

    public ColorsPickView(Context context) {
        this(context, null);
    }

    public ColorsPickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorsPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Decoding here means onMeasure and onDraw have an image before any setBitmap call.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.light_color);
        paint = new Paint();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Only invalidate is called, so the new image is redrawn but the view is not re-measured
        // to its size.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The image is drawn unscaled from the top-left corner, so a touch's view coordinates
        // index its pixels directly.
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // If either mode is AT_MOST or UNSPECIFIED, both sizes come from the bitmap; for example,
        // a 300x200 image with width EXACTLY 500 still measures 300x200.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP :
                float x = event.getX();
                float y = event.getY();
                // The bounds check keeps getPixel from receiving coordinates outside the view
                // or the bitmap after the finger slides off.
                if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()
                        && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                    // The mask removes the alpha byte, so ARGB 0x80FF8000 becomes 0xFF8000 and
                    // formats as "FF8000"; %06X zero-pads, so pure blue gives "0000FF".
                    int pixel = bitmap.getPixel((int) x, (int) y) & 0xFFFFFF;
                    String hexColorCode = String.format("%06X", pixel);
                    if (onListener != null) {
                        onListener.getColorValue(hexColorCode, true);
                    }
                }
                // The release is passed to the default handling whether or not it landed on the
                // image.
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                // Both the view and bitmap sizes are checked because either one can be the
                // smaller.
                if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()
                        && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                    int pixel = bitmap.getPixel((int) x, (int) y) & 0xFFFFFF;
                    String hexColorCode = String.format("%06X", pixel);
                    if (onListener != null) {
                        onListener.getColorValue(hexColorCode, false);
                    }
                    // 不允许父布局拦截事件
                    ViewParent parent = getParent();
                    parent.requestDisallowInterceptTouchEvent(true);
                    // Returning true on DOWN is what keeps MOVE and UP events coming; a DOWN
                    // outside the image falls through to the default handling instead.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public OnListener getOnListener() {
        return onListener;
    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    public interface OnListener {
        void getColorValue(String color, boolean isFinish);
    }
}
