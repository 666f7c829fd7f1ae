/*
 * Binds PostCommentActivity's comment field, counter and Twitter icon by id. Clicks on the Twitter
 * icon go to onClickTwitter with the tapped view, and clicks on the post button go to
 * onClickPostComment. The clickable views are kept so unbind can detach their listeners, and
 * unbind clears the activity fields before the base bindings.
 */
package com.cytera.asukabu.activity.stock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class PostCommentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PostCommentActivity target;

  private View viewImgTwitter;

  private View viewBtnPostComment;

  public PostCommentActivity_ViewBinding(final PostCommentActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    target.tvTextCount = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tvTextCount'", TextView.class);
    // The Twitter icon is looked up once because it is both the imgTwitter field and a click
    // source.
    view = Utils.findRequiredView(source, R.id.img_twitter, "field 'imgTwitter' and method 'onClickTwitter'");
    target.imgTwitter = view;
    viewImgTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTwitter(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_post_comment, "method 'onClickPostComment'");
    viewBtnPostComment = view;
    // Debouncing drops rapid repeat taps on the post button, so a quick double tap starts one
    // post, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPostComment();
      }
    });
  }

  @Override
  public void unbind() {
    PostCommentActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etComment = null;
    target.tvTextCount = null;
    target.imgTwitter = null;

    viewImgTwitter.setOnClickListener(null);
    viewImgTwitter = null;
    viewBtnPostComment.setOnClickListener(null);
    viewBtnPostComment = null;

    super.unbind();
  }
}
