/*
 * Fills a CountDownView's message view and its seven timer digit views from the inflated layout;
 * unbind clears them and may run once.
 */
package com.cytera.asukabu.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class CountDownView_ViewBinding implements Unbinder {
    private CountDownView target;

    public CountDownView_ViewBinding(CountDownView target, View source) {
        this.target = target;

        target.mTvTimerMsg = Utils.findRequiredViewAsType(source, R.id.tv_timer_msg, "field 'mTvTimerMsg'", TextView.class);
        // The array order must match the indexes used in updateTime: hundreds of hours, then hour
        // digits, minute digits and second digits. Each id is required, and a missing one throws.
        target.timerTextViews = Utils.arrayOf(
                Utils.findRequiredViewAsType(source, R.id.tv_h11, "field 'timerTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_h1, "field 'timerTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_h2, "field 'timerTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_m1, "field 'timerTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_m2, "field 'timerTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_s1, "field 'timerTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_s2, "field 'timerTextViews'", TextView.class));
    }

    @Override
    public void unbind() {
        CountDownView target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTimerMsg = null;
        target.timerTextViews = null;
    }
}
