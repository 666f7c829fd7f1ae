/*
 * Binds AnswersActivity's five view fields and wires the answer button to clickAnswer through a
 * debouncing listener. unbind clears the fields and that listener, then calls the base unbind. A
 * required id missing from the layout makes binding throw.
 */
package com.cytera.asukabu.activity.long_asukabu;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class AnswersActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AnswersActivity target;

  private View viewBtnAnswer;

  public AnswersActivity_ViewBinding(final AnswersActivity target, View source) {
    // The base binding runs first, so its views are bound before this class's own.
    super(target, source);

    this.target = target;

    View view;
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // The button has no field; the view is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_answer, "method 'clickAnswer'");
    viewBtnAnswer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAnswer();
      }
    });
  }

  @Override
  public void unbind() {
    AnswersActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuestion = null;
    target.tvUsername = null;
    target.tvDatetime = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // The anonymous listener captured the activity, so clearing it releases that reference.
    viewBtnAnswer.setOnClickListener(null);
    viewBtnAnswer = null;

    super.unbind();
  }
}
