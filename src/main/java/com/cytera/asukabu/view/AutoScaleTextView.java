package com.cytera.asukabu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.cytera.asukabu.R;

/**
 * 幅が足りない時に自動的にフォントサイズを小さくするTextView
 */
public class AutoScaleTextView extends AppCompatTextView {

    private Paint paint = new Paint();
    private float minTextSize;
    private float currentTextSize;

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set default;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView,
                defStyleAttr, 0);

        // Falls back to 10 px when the attribute is not set.
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10);
        a.recycle();
        currentTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    private void autoScale(String text, int width) {
        // No width yet, as before layout, or no text ends the call early.
        if (width <= 0 || text == null || (text.length() == 0)) return;

        final float THRESHOLD = 0.5f;

        int availableWidth = (width - getPaddingLeft() - getPaddingRight());
        paint.set(getPaint());
        // Bisects between minTextSize and currentTextSize until the two are within 0.5 px. For
        // example, 10 and 30: try 20, then 15 or 25, and so on; six halvings bring the gap to
        // 0.3125. The bounds are copies, so each new text or width searches the whole range again.
        float low = minTextSize, high = currentTextSize;
        while ((high - low) > THRESHOLD) {
            float size = (low + high) / 2;
            paint.setTextSize(size);
            if (paint.measureText(text) >= availableWidth) {
                high = size; // too big
            } else {
                low = size;  // too small
            }
        }
        // low now holds the largest tried size that fit, or the starting minimum if none did.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        autoScale(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            autoScale(getText().toString(), w);
        }
    }
}
