// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (PhilJay/MPAndroidChart, not served
// by Maven Central): a View that draws the lines of its LineData, each point a dot joined to the next, scaled to
// fit, with each line's label above. A tap selects the point nearest in x and tells the OnChartValueSelectedListener; a tap with no data tells
// it nothing is selected.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData mData;
    private Highlight mHighlight;
    private OnChartValueSelectedListener mSelectionListener;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * density);
        axisPaint.setColor(Color.LTGRAY);
        axisPaint.setStrokeWidth(density);
        axisPaint.setTextSize(10 * density);
    }

    /**
     * Replaces the lines, clears the selection and redraws.
     */
    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    /**
     * Drops the lines and the selection and redraws empty.
     */
    public void clear() {
        setData(null);
    }

    public LineData getData() {
        return mData;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    private float left() {
        return getPaddingLeft() + 16 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 16 * density;
    }

    private float top() {
        return getPaddingTop() + 16 * density;
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - 16 * density;
    }

    private float toPixelX(float x) {
        float min = mData.getXMin(), max = mData.getXMax();
        return max > min ? left() + (x - min) / (max - min) * (right() - left()) : (left() + right()) / 2;
    }

    private float toPixelY(float y) {
        float min = mData.getYMin(), max = mData.getYMax();
        return max > min ? bottom() - (y - min) / (max - min) * (bottom() - top()) : (top() + bottom()) / 2;
    }

    private boolean hasEntries() {
        if (mData == null) return false;
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() > 0) return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(left(), bottom(), right(), bottom(), axisPaint);
        canvas.drawLine(left(), top(), left(), bottom(), axisPaint);
        // Without entries only the axis lines appear; the library draws its no-data text instead.
        if (!hasEntries()) return;
        float legendX = left();
        for (LineDataSet set : mData.getDataSets()) {
            linePaint.setColor(set.getColor());
            if (set.getLabel() != null) {
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setTextSize(axisPaint.getTextSize());
                // Labels go along the top here; the library's legend sits below the chart by
                // default, along with axis labels and grid lines, which this stub lacks.
                canvas.drawText(set.getLabel(), legendX, top() - 4 * density, linePaint);
                legendX += linePaint.measureText(set.getLabel()) + 8 * density;
            }
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = toPixelX(e.getX()), py = toPixelY(e.getY());
                if (i == 0) path.moveTo(px, py);
                else path.lineTo(px, py);
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(px, py, 3 * density, linePaint);
            }
            linePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, linePaint);
        }
        if (mHighlight != null) {
            float px = toPixelX(mHighlight.getX()), py = toPixelY(mHighlight.getY());
            canvas.drawLine(px, top(), px, bottom(), axisPaint);
            // Only the selected point's y is written, beside a vertical line; by default the
            // library writes every point's value and draws both vertical and horizontal highlight
            // lines.
            canvas.drawText(String.valueOf(mHighlight.getY()), px + 4 * density, py - 4 * density, axisPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        performClick();
        Entry nearest = null;
        int nearestSet = -1;
        if (hasEntries()) {
            for (int s = 0; s < mData.getDataSets().size(); s++) {
                LineDataSet set = mData.getDataSets().get(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (nearest == null || Math.abs(toPixelX(e.getX()) - event.getX())
                            < Math.abs(toPixelX(nearest.getX()) - event.getX())) {
                        nearest = e;
                        nearestSet = s;
                    }
                }
            }
        }
        // Tapping the point that is already selected selects it again here; in that case the
        // library clears the selection and calls onNothingSelected.
        mHighlight = nearest == null ? null : new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        invalidate();
        if (mSelectionListener != null) {
            if (nearest != null) mSelectionListener.onValueSelected(nearest, mHighlight);
            else mSelectionListener.onNothingSelected();
        }
        return true;
    }
}
