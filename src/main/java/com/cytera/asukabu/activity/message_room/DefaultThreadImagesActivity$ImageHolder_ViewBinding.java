/*
 * Binds one list item of DefaultThreadImagesActivity. The view with id image_view becomes the
 * holder's imageView, and its clicks are forwarded to clickImage through a debouncing listener. It
 * implements Unbinder directly, so unbind has no parent cleanup to call. unbind clears the field
 * and the listener, and throws if run twice.
 */
package com.cytera.asukabu.activity.message_room;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class DefaultThreadImagesActivity$ImageHolder_ViewBinding implements Unbinder {
  private DefaultThreadImagesActivity.ImageHolder target;

  private View clickableImageView;

  public DefaultThreadImagesActivity$ImageHolder_ViewBinding(final DefaultThreadImagesActivity.ImageHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.image_view, "field 'imageView' and method 'clickImage'");
    target.imageView = Utils.castView(view, R.id.image_view, "field 'imageView'", ImageView.class);
    // Kept separately so unbind can still detach the listener after the holder's own field has
    // been nulled.
    clickableImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImage();
      }
    });
  }

  @Override
  public void unbind() {
    DefaultThreadImagesActivity.ImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    clickableImageView.setOnClickListener(null);
    clickableImageView = null;
  }
}
