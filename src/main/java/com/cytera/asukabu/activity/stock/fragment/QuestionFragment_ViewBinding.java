/*
 * Connects a QuestionFragment to its inflated layout: the constructor finds the refresh layout,
 * list, post button and empty-data label by id, stores them in the fragment's fields and wires the
 * post button to postQuestion, and unbind reverses all of it. A binding may be unbound only once,
 * after construction.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class QuestionFragment_ViewBinding implements Unbinder {
    private QuestionFragment target;

    /**
     * Kept apart from the fragment's field so unbind can still detach the click listener after
     * that field is cleared.
     */
    private View postQuestionView;

    public QuestionFragment_ViewBinding(final QuestionFragment target, View source) {
        this.target = target;

        View view;
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'recyclerView'", RecyclerView.class);
        // Looked up untyped because the fragment holds it as a plain View; the description names
        // both the field and the click handler for the failure message.
        view = Utils.findRequiredView(source, R.id.btn_post_question, "field 'btnPostQuestion' and method 'postQuestion'");
        target.btnPostQuestion = view;
        postQuestionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.postQuestion();
            }
        });
        target.tvMsgNoData = Utils.findRequiredViewAsType(source, R.id.tv_msg_no_data, "field 'tvMsgNoData'", TextView.class);
    }

    @Override
    public void unbind() {
        QuestionFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so any second unbind fails at the check above.
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.btnPostQuestion = null;
        target.tvMsgNoData = null;

        postQuestionView.setOnClickListener(null);
        postQuestionView = null;
    }
}
