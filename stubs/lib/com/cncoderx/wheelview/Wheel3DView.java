// Stand-in for WheelView's com.cncoderx.wheelview.Wheel3DView (cncoderx/WheelView, not served by Maven Central):
// the WheelView drawn as a drum, entries flattening away from the centre.
package com.cncoderx.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class Wheel3DView extends WheelView {

    public Wheel3DView(Context context) {
        super(context);
    }

    public Wheel3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawItem(Canvas canvas, String text, float x, float y, float distance) {
        float scale = Math.max(0.4f, 1f - 0.2f * distance);
        canvas.save();
        canvas.scale(1f, scale, x, y);
        super.drawItem(canvas, text, x, y, distance);
        canvas.restore();
    }
}
