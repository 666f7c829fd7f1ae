/*
 * Binds DefaultThreadImagesActivity's recycler_view to its recyclerView field, failing if the view
 * is missing or is not a RecyclerView. unbind clears that field, throws on a second call because
 * target is already null, then runs the parent binding's cleanup.
 */
package com.cytera.asukabu.activity.message_room;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class DefaultThreadImagesActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DefaultThreadImagesActivity target;

  public DefaultThreadImagesActivity_ViewBinding(DefaultThreadImagesActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DefaultThreadImagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
