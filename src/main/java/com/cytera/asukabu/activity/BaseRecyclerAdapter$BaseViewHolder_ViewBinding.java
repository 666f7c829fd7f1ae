/*
 * Fills a recycler row holder's three optional views from its layout, and clears them again on
 * unbind.
 */
package com.cytera.asukabu.activity;

import android.view.View;

import butterknife.Unbinder;

import com.cytera.asukabu.R;

public class BaseRecyclerAdapter$BaseViewHolder_ViewBinding implements Unbinder {
    private BaseRecyclerAdapter.BaseViewHolder target;

    public BaseRecyclerAdapter$BaseViewHolder_ViewBinding(BaseRecyclerAdapter.BaseViewHolder target, View source) {
        this.target = target;

        // Uses plain findViewById, so a layout without one of these ids leaves that field null;
        // the adapter checks each one before use.
        target.progressBar = source.findViewById(R.id.progress_bar);
        target.itemContainer = source.findViewById(R.id.item_container);
        target.imgBoardUnder = source.findViewById(R.id.img_board_under);
    }

    @Override
    public void unbind() {
        BaseRecyclerAdapter.BaseViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.itemContainer = null;
        target.imgBoardUnder = null;
    }
}
