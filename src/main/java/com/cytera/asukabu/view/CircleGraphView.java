/*
 * Draws a ring gauge over a white half-oval backdrop. setPercent turns a percentage into an angle
 * and requests a redraw, and onSizeChanged fits a square arc box inside the padding. onDraw paints
 * the backdrop, then two gradient arcs that both start at the bottom of the ring: one sweeps
 * clockwise by the percentage and the other, in different colors, sweeps counterclockwise over the
 * rest.
 */
package com.cytera.asukabu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.cytera.asukabu.R;

/**
 * 半円型のグラフを描画するView
 */
public class CircleGraphView extends View {

    private Paint outerPaint;
    private Paint innerPaint;
    private RectF arcBounds;
    /**
     * Degrees of the progress sweep, 3.6 per percent; 0 until setPercent is called.
     */
    private float percentAngle;
    private float strokeWidth;
    private float innerStrokeWidth;

    public CircleGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        strokeWidth = getResources().getDimension(R.dimen._17dp);
        innerStrokeWidth = strokeWidth/3.0f;
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width resolves from the padded minimum, and that size becomes the height request. With a
        // wrap_content height the view is therefore square up to the parent's limit: an exact
        // width of 300 px gives a height of 300 px.
        int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int w = resolveSizeAndState(minw, widthMeasureSpec, 1);
        int h = resolveSizeAndState(MeasureSpec.getSize(w), heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The arc box is the largest square inside the padding, inset by half the stroke so the
        // thick line stays inside it. For example, 200 by 160 px with no padding and a 17 px
        // stroke gives size 160 and bounds 8, 8, 151, 151 after the int casts.
        float sizeWithoutPadding = Math.min(width - (getPaddingLeft() + getPaddingRight()),
                height - (getPaddingTop() + getPaddingBottom()));
        int left = (int) (getPaddingLeft() + strokeWidth / 2.0f);
        int top = (int) (getPaddingTop() + strokeWidth / 2.0f);
        int right = (int) (getPaddingLeft() + sizeWithoutPadding - strokeWidth / 2.0f);
        int bottom = (int) (getPaddingTop() + sizeWithoutPadding - strokeWidth / 2.0f);

        arcBounds = new RectF(left, top, right, bottom);
    }

    /**
     * 円のメーターの描画を変更する
     *
     * @param percent 0〜100の割合
     */
    public void setPercent(int percent) {
        // Not clamped: 25 gives 90 degrees, 100 a full 360, and larger values more.
        this.percentAngle = 360f * (percent / 100f);
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        float radius;

        if (width > height) {
            radius = height / 2.0f;
        } else {
            radius = width / 2.0f;
        }

        Path path = new Path();
        float cx = (float) (width / 2.0 );
        float cy = (float) (height / 2.0 );

        path.addCircle(cx, cy, radius,
                Path.Direction.CW);


        Paint eraser = new Paint();
        eraser.setColor(Color.WHITE);
        eraser.setStrokeWidth(5);
        eraser.setStyle(Paint.Style.FILL_AND_STROKE);


        RectF progressBarBox = new RectF();



        eraser.setStyle(Paint.Style.FILL_AND_STROKE);

        final int paddingSide = 25;
        final int paddingBottom = 80;
        // The box is narrowed by 25 px on each side and stretched 80 px below, so the drawn shape
        // is half an oval taller than the ring. In a 200 px square the box is 25, 0, 175, 280, and
        // the white shape spans y 0 to 140.
        progressBarBox.set(
                cx - radius + paddingSide,
                cy - radius ,
                cx + radius - paddingSide ,
                cy + radius + paddingBottom);

        // draw the white upper half arc
        float startAngle = 0.0f;
        float endAngle = -180.0f;
        // Android angles grow clockwise from 3 o'clock, so sweeping -180 from 0 covers the upper
        // half; with a fill style and no centre, the area between arc and chord is painted white.
        canvas.drawArc(progressBarBox, startAngle, endAngle,false, eraser);

        if (percentAngle >= 0) {
            drawProgress(canvas, percentAngle);
        }
    }

    private void drawProgress(Canvas canvas, float percentAngle) {
        // Both arcs start at 90 degrees (6 o'clock): the inner sweeps clockwise by percentAngle
        // and the outer counterclockwise by the remainder, so together they close the ring. At 25
        // percent the inner covers 90 degrees and the outer -270.
        float outerAngle = -(360f - percentAngle);
        drawGradientArc(canvas, outerPaint, arcBounds, 90.0f, outerAngle);
        drawGradientArc(canvas, innerPaint, arcBounds, 90.0f, percentAngle);
    }

    private void drawGradientArc(Canvas canvas, Paint paint, RectF bounds, float startAngle, float endAngle) {
        Path path = new Path();


        // Both paints are reconfigured on every call, whichever one is drawn, and both use the
        // full stroke width.
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(strokeWidth);
        SweepGradient outerGradient = new SweepGradient(bounds.centerX(), bounds.centerY(),
                Color.parseColor("#56f6f4"),
                Color.parseColor("#03c1bf")
        );
        Matrix matrix = new Matrix();
        // A SweepGradient starts at 3 o'clock; rotating it 90 degrees moves its start to 6
        // o'clock, where the arcs begin.
        matrix.setRotate(90.0f, bounds.centerX(), bounds.centerY());
        outerGradient.setLocalMatrix(matrix);
        outerPaint.setShader(outerGradient);

        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(strokeWidth);
        SweepGradient innerGradient = new SweepGradient(bounds.centerX(), bounds.centerY(),
                Color.parseColor("#f8963e"),
                Color.parseColor("#fdc857")
        );
        innerGradient.setLocalMatrix(matrix);
        innerPaint.setShader(innerGradient);


        path.addArc(bounds, startAngle, endAngle);
        canvas.drawPath(path, paint);

    }
}
