/*
 * Binds a question row holder's four text views and its report button, on top of what the base
 * view-holder binding sets up. The constructor calls the base constructor first, then stores each
 * required view on the holder and gives the report button a debouncing listener that calls
 * clickReport. unbind clears this class's fields and listener before calling the base unbind, and
 * throws IllegalStateException if called twice.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter$BaseViewHolder_ViewBinding;

public class QuestionFragment$QuestionViewHolder_ViewBinding extends BaseRecyclerAdapter$BaseViewHolder_ViewBinding {
  private QuestionFragment.QuestionViewHolder target;

  private View viewBtnReport;

  public QuestionFragment$QuestionViewHolder_ViewBinding(final QuestionFragment.QuestionViewHolder target,
      View source) {
    // The base binding runs first so the holder's base-class views are in place before this class
    // binds its own.
    super(target, source);

    this.target = target;

    View view;
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
    target.tvNumAnswer = Utils.findRequiredViewAsType(source, R.id.tv_num_answer, "field 'tvNumAnswer'", TextView.class);
    // The report button is bound only for clicks; the holder keeps no field for it.
    view = Utils.findRequiredView(source, R.id.btn_report, "method 'clickReport'");
    viewBtnReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReport();
      }
    });
  }

  @Override
  public void unbind() {
    QuestionFragment.QuestionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuestion = null;
    target.tvUsername = null;
    target.tvDatetime = null;
    target.tvNumAnswer = null;

    viewBtnReport.setOnClickListener(null);
    viewBtnReport = null;

    // The base bindings are released last, the reverse of the order in which the constructor made
    // them.
    super.unbind();
  }
}
