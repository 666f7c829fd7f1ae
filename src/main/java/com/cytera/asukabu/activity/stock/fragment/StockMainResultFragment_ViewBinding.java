/*
 * Connects a StockMainResultFragment to its layout: the constructor looks up nine views by id into
 * the fragment's fields and wires the next-day button to betNextDay, while unbind clears them and
 * the listener. A binding can be unbound only once, after which it no longer holds its target.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class StockMainResultFragment_ViewBinding implements Unbinder {
    private StockMainResultFragment target;

    /**
     * Kept apart from the fragment's field so the listener can still be removed in unbind once
     * that field is nulled.
     */
    private View betNextDayView;

    public StockMainResultFragment_ViewBinding(final StockMainResultFragment target, View source) {
        this.target = target;

        View view;
        target.tvDate1 = Utils.findRequiredViewAsType(source, R.id.tv_date_1, "field 'tvDate1'", TextView.class);
        target.imgBetResult = Utils.findRequiredViewAsType(source, R.id.img_bet_result, "field 'imgBetResult'", ImageView.class);
        target.tvDate2 = Utils.findRequiredViewAsType(source, R.id.tv_date_2, "field 'tvDate2'", TextView.class);
        target.tvPrevInfo = Utils.findRequiredViewAsType(source, R.id.tv_previous_info, "field 'tvPrevInfo'", TextView.class);
        target.tvPercentUp = Utils.findRequiredViewAsType(source, R.id.tv_percent_up, "field 'tvPercentUp'", TextView.class);
        target.tvPercentDown = Utils.findRequiredViewAsType(source, R.id.tv_percent_down, "field 'tvPercentDown'", TextView.class);
        // Plain View lookup, since the fragment holds the button as a View; a missing view fails
        // with this description naming the field and betNextDay.
        view = Utils.findRequiredView(source, R.id.btn_bet_next_day, "field 'btnBetNextDay' and method 'betNextDay'");
        target.btnBetNextDay = view;
        betNextDayView = view;
        // Debounced, so a quick double tap calls betNextDay once and sends one confirmation.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.betNextDay();
            }
        });
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvResultMessage = Utils.findRequiredViewAsType(source, R.id.tv_result_message, "field 'tvResultMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        StockMainResultFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields, so a second unbind throws at the check above instead of
        // running again.
        this.target = null;

        target.tvDate1 = null;
        target.imgBetResult = null;
        target.tvDate2 = null;
        target.tvPrevInfo = null;
        target.tvPercentUp = null;
        target.tvPercentDown = null;
        target.btnBetNextDay = null;
        target.tvPrice = null;
        target.tvResultMessage = null;

        betNextDayView.setOnClickListener(null);
        betNextDayView = null;
    }
}
