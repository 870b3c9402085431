/*
 * Draws an image clipped to a rounded rectangle that fills the view, with a fill colour painted
 * beneath the image. Each draw rebuilds the clip from the current size and radius, fills it, and
 * then lets the image view draw inside that clip. Both setters invalidate, so a change shows on
 * the next draw.
 */
package com.solrolor.home.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.solrolor.home.utils.ViewUtils;

public class RoundImageView extends AppCompatImageView {

    private Paint paint;

    private Path clipPath;

    private RectF rectF;

    private int radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.TRANSPARENT);
        clipPath = new Path();
        rectF = new RectF();
        // The default is 999dp converted to pixels, far beyond typical view sizes; setRadius takes
        // pixels with no conversion.
        radius = ViewUtils.dp2px(getContext(), 999f);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBgColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // addRoundRect appends to the path, so without the reset each draw would add another shape
        // to the clip.
        clipPath.reset();
        rectF.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawRect(rectF, paint);
        super.onDraw(canvas);
    }
}
