/*
 * Binds PostQAActivity's four text views and its input field, and wires the post button to
 * clickPost through a debouncing listener. unbind clears all of it and then calls the base unbind.
 */
package com.cytera.asukabu.activity.long_asukabu;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class PostQAActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PostQAActivity target;

  private View viewBtnPost;

  public PostQAActivity_ViewBinding(final PostQAActivity target, View source) {
    // The base binding runs first, so its views are bound before these fields.
    super(target, source);

    this.target = target;

    View view;
    target.tvStockName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tvStockName'", TextView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    // The button has no field; it is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_post, "method 'clickPost'");
    viewBtnPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPost();
      }
    });
  }

  @Override
  public void unbind() {
    PostQAActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStockName = null;
    target.tvQuestion = null;
    target.tvUsername = null;
    target.tvDatetime = null;
    target.etText = null;

    // Dropping the listener releases the activity it captured.
    viewBtnPost.setOnClickListener(null);
    viewBtnPost = null;

    super.unbind();
  }
}
