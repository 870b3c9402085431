/*
 * Draws a color-wheel image, decoded from a drawable resource, unscaled at the view's top-left
 * corner. Construction also decodes a second point image and creates a Handler only when both
 * images decode. The Handler's callback returns false for every message. Neither measurement nor
 * touch handling is overridden, so the size comes from View's default onMeasure.
 */
package com.solrolor.home.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.solrolor.home.R;

public class PickColorView extends View {

    private Bitmap colorWheelBitmap;
    private Bitmap circleBitmap;

    private Handler handler;

    public PickColorView(Context context) {
        this(context, null);
    }

    public PickColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        colorWheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rgb_circle);
        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.light_point);

        if (colorWheelBitmap != null && circleBitmap != null) {
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    return false;
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null paint draws the bitmap with default settings.
        canvas.drawBitmap(colorWheelBitmap, 0, 0, null);
    }
}
