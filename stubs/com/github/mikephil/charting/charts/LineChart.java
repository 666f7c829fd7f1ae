// Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart, JitPack only): a plain view that keeps
// the data and settings it is given and draws each data set as a line (filled below with its fill drawable), with
// the limit lines, the grid and the labels of the x axis and the left axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Unlike the library's chart, which is a ViewGroup with gestures and renderers, this is a plain
 * View that draws only the lines, the x axis, the left axis and the limit lines; the right axis,
 * legend and description are kept but never drawn.
 */
public class LineChart extends View {

    public static final int PAINT_GRID_BACKGROUND = 4;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint gridBackgroundPaint = new Paint();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.BLACK;
    private float extraBottomOffset;
    private float extraRightOffset;
    private boolean touchEnabled = true;
    private boolean drawGridBackground;
    private LineData data;

    private final RectF area = new RectF();
    private float minX, maxX, minY, maxY;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        paint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * These offsets are kept in raw pixels; the library converts them from dp.
     */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * Every other constant gives null here, while the library also returns its info and
     * description paints.
     */
    public Paint getPaint(int which) {
        return which == PAINT_GRID_BACKGROUND ? gridBackgroundPaint : null;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    /**
     * There is no drag, zoom or highlight: touches go only to View's default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    private float px(float x) {
        return area.left + (x - minX) / (maxX - minX) * area.width();
    }

    private float py(float y) {
        return area.bottom - (y - minY) / (maxY - minY) * area.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = paint.getTextSize();
        if (data == null) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        for (LimitLine limit : axisLeft.getLimitLines()) {
            minY = Math.min(minY, limit.getLimit());
            maxY = Math.max(maxY, limit.getLimit());
        }
        maxX = maxX > minX ? maxX : minX + 1;
        // The y range fits the data exactly, without the library's default spacing of ten percent
        // above and below.
        maxY = maxY > minY ? maxY : minY + 1;
        float left = axisLeft.isEnabled() ? paint.measureText(axisLeft.getFormattedLabel(maxY)) + textSize : 0;
        area.set(left, textSize, getWidth() - extraRightOffset, getHeight() - extraBottomOffset - 2 * textSize);
        if (drawGridBackground) {
            canvas.drawRect(area, gridBackgroundPaint);
        }
        drawAxis(canvas, xAxis, true);
        drawAxis(canvas, axisLeft, false);
        for (LineDataSet set : data.getDataSets()) {
            Path line = new Path();
            for (Entry e : set.getEntries()) {
                if (line.isEmpty()) {
                    line.moveTo(px(e.getX()), py(e.getY()));
                } else {
                    line.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            if (set.isDrawFilled() && set.getFillDrawable() != null && !set.getEntries().isEmpty()) {
                Path fill = new Path(line);
                fill.lineTo(px(set.getEntries().get(set.getEntries().size() - 1).getX()), area.bottom);
                fill.lineTo(px(set.getEntries().get(0).getX()), area.bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                set.getFillDrawable().setBounds((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
                set.getFillDrawable().draw(canvas);
                canvas.restore();
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : set.getEntries()) {
                if (set.isDrawCircles()) {
                    // The circle radius is twice the line width, rather than the data set's own
                    // circle radius as in the library.
                    canvas.drawCircle(px(e.getX()), py(e.getY()), 2 * set.getLineWidth(), paint);
                }
                if (set.isDrawValues()) {
                    // Values are printed as the raw float, not through a value formatter as the
                    // library does.
                    canvas.drawText(String.valueOf(e.getY()), px(e.getX()), py(e.getY()) - textSize / 2, paint);
                }
            }
        }
        for (LimitLine limit : axisLeft.getLimitLines()) {
            paint.setColor(limit.getLineColor());
            paint.setStrokeWidth(limit.getLineWidth());
            canvas.drawLine(area.left, py(limit.getLimit()), area.right, py(limit.getLimit()), paint);
        }
    }

    /**
     * The labels (and grid lines) of one axis, spread evenly over the value range; the x labels go
     * under the chart (or over it at the top position), the y labels left of it.
     */
    private void drawAxis(Canvas canvas, AxisBase axis, boolean horizontal) {
        if (!axis.isEnabled()) {
            return;
        }
        int count = Math.max(2, axis.getLabelCount());
        paint.setStrokeWidth(1);
        for (int i = 0; i < count; i++) {
            float value = horizontal ? minX + (maxX - minX) * i / (count - 1) : minY + (maxY - minY) * i / (count - 1);
            float at = horizontal ? px(value) : py(value);
            paint.setColor(Color.LTGRAY);
            if (axis.isDrawGridLinesEnabled()) {
                if (horizontal) {
                    canvas.drawLine(at, area.top, at, area.bottom, paint);
                } else {
                    canvas.drawLine(area.left, at, area.right, at, paint);
                }
            }
            paint.setColor(Color.GRAY);
            paint.setTextAlign(horizontal ? Paint.Align.CENTER : Paint.Align.RIGHT);
            boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            canvas.drawText(axis.getFormattedLabel(value), horizontal ? at : area.left - paint.getTextSize() / 2,
                    horizontal ? (bottom ? area.bottom + 1.5f * paint.getTextSize() : area.top) : at, paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            if (horizontal) {
                canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
            } else {
                canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
            }
        }
    }
}
