/*
 * Connects a ResultFragment to its layout: the constructor finds each required view by id, stores
 * it typed in the fragment's fields and wires the close button to onClickCloseStockResult, while
 * unbind clears those fields and the listener. A binding may be unbound only once.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class ResultFragment_ViewBinding implements Unbinder {
    private ResultFragment target;

    /**
     * Held here so unbind can remove the listener after the fragment's button field is cleared.
     */
    private View closeStockResultView;

    public ResultFragment_ViewBinding(final ResultFragment target, View source) {
        this.target = target;

        View view;
        // Found untyped first because the same view is both the Button field and the click source;
        // castView then checks that it is a Button and names the field if it is not.
        view = Utils.findRequiredView(source, R.id.btn_close_stock_result, "field 'mBtnCloseStockResult' and method 'onClickCloseStockResult'");
        target.mBtnCloseStockResult = Utils.castView(view, R.id.btn_close_stock_result, "field 'mBtnCloseStockResult'", Button.class);
        closeStockResultView = view;
        // The debouncing listener drops a second click that lands right after the first, so a
        // quick double tap sends one confirmation.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCloseStockResult();
            }
        });
        target.mIvCongratFirst = Utils.findRequiredViewAsType(source, R.id.iv_congrats_first, "field 'mIvCongratFirst'", ImageView.class);
        target.mIvCongratSecond = Utils.findRequiredViewAsType(source, R.id.iv_congrats_second, "field 'mIvCongratSecond'", ImageView.class);
        target.mIvResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'mIvResult'", ImageView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_stock_price, "field 'mTvPrice'", TextView.class);
        target.mTvPrevious = Utils.findRequiredViewAsType(source, R.id.tv_stock_previous, "field 'mTvPrevious'", TextView.class);
        target.mTvCorrectPercent = Utils.findRequiredViewAsType(source, R.id.tv_correct_percent, "field 'mTvCorrectPercent'", TextView.class);
    }

    @Override
    public void unbind() {
        ResultFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a repeated unbind fails at the check above.
        this.target = null;

        target.mBtnCloseStockResult = null;
        target.mIvCongratFirst = null;
        target.mIvCongratSecond = null;
        target.mIvResult = null;
        target.mTvPrice = null;
        target.mTvPrevious = null;
        target.mTvCorrectPercent = null;

        closeStockResultView.setOnClickListener(null);
        closeStockResultView = null;
    }
}
