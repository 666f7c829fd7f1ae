/*
 * Connects an AddRoomActivity to its layout. The constructor looks up each required view by id in
 * the source view and stores it in the activity's fields. It also wires two clickable views,
 * through debouncing listeners, to clickPost and clickPickImage. unbind reverses this: it clears
 * those fields, detaches the listeners, then hands off to the parent binding. The two listener
 * views are kept in fields only so unbind can detach them.
 */
package com.cytera.asukabu.activity.message_room;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class AddRoomActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddRoomActivity target;

  private View addRoomView;

  private View pickImageView;

  public AddRoomActivity_ViewBinding(final AddRoomActivity target, View source) {
    super(target, source);

    this.target = target;

    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", TextView.class);
    target.tvTitleCount = Utils.findRequiredViewAsType(source, R.id.tv_title_count, "field 'tvTitleCount'", TextView.class);
    target.imgThreadBoard = Utils.findRequiredViewAsType(source, R.id.img_thread_board, "field 'imgThreadBoard'", ImageView.class);
    // Stored as a plain View with no cast, so a view of any type with this id is accepted.
    target.tvSelectImage = Utils.findRequiredView(source, R.id.tv_select_image, "field 'tvSelectImage'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_add_room, "method 'clickPost'");
    addRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPost();
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_pick_image, "method 'clickPickImage'");
    pickImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPickImage();
      }
    });
  }

  @Override
  public void unbind() {
    AddRoomActivity target = this.target;
    // Because target is nulled before the cleanup, a second unbind call hits this check and throws
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTitle = null;
    target.etComment = null;
    target.tvTitleCount = null;
    target.imgThreadBoard = null;
    target.tvSelectImage = null;

    addRoomView.setOnClickListener(null);
    addRoomView = null;
    pickImageView.setOnClickListener(null);
    pickImageView = null;

    super.unbind();
  }
}
