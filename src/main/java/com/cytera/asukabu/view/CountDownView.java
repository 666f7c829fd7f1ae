/*
 * Shows a countdown as separate digit views for hours, minutes and seconds, plus a message line.
 * The constructor inflates its own layout and binds the views. updateTime splits each value into
 * two zero-padded digits and writes the message last passed to setTimerMsg.
 */
package com.cytera.asukabu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.cytera.asukabu.R;

public class CountDownView extends FrameLayout {

    @BindView(R.id.tv_timer_msg)
    TextView mTvTimerMsg;

    /**
     * Order matters. Index 0 holds the hundreds of hours, 1 and 2 the hour digits, 3 and 4 the
     * minutes, and 5 and 6 the seconds.
     */
    @BindViews({R.id.tv_h11,R.id.tv_h1, R.id.tv_h2, R.id.tv_m1, R.id.tv_m2, R.id.tv_s1, R.id.tv_s2})
    TextView[] timerTextViews;

    private String timerMsg;
    private Context context;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = inflate(getContext(), R.layout.view_count_down_new, null);
        addView(view);
        ButterKnife.bind(this, view);
    }

    public void updateTime(int hour,int minute, int sec){
        // Hours of 100 or more show the extra leading part. For example, 125 shows 1 then 25, and
        // 1234 shows 12 then 34. Below 100 that view is removed from the layout.
        if (hour >= 100) {
            timerTextViews[0].setVisibility(VISIBLE);
            int result = hour / 100;
            timerTextViews[0].setText(String.valueOf(result));
            hour = hour - result*100;
        } else {
            timerTextViews[0].setVisibility(GONE);
        }
        // After the step above, each value is expected to be 0 to 99. For example, 7 formats as 07
        // and fills the two views with 0 and 7.
        String hourStr = String.format("%02d", hour);

        timerTextViews[1].setText(hourStr.substring(0, 1));
        timerTextViews[2].setText(hourStr.substring(1, 2));

        String minStr = String.format("%02d", minute);
        timerTextViews[3].setText(minStr.substring(0, 1));
        timerTextViews[4].setText(minStr.substring(1, 2));

        String secStr = String.format("%02d", sec);
        timerTextViews[5].setText(secStr.substring(0, 1));
        timerTextViews[6].setText(secStr.substring(1, 2));
        mTvTimerMsg.setText(timerMsg);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

        // In the layout editor the font asset is not loaded.
        if (isInEditMode()) return;

        // Set font
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/HelveticaNeueThin.otf");
        for (TextView aTimerTextViews : timerTextViews) {
            aTimerTextViews.setTypeface(typeface);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each child is laid out to the full bounds given to this view, before FrameLayout lays
        // them out again.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(left, top, right, bottom);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setTimerMsg(String timerMsg) {
        this.timerMsg = timerMsg;
    }

}
