/*
 * Binds TutorialFragment's single image view from its inflated layout, and unbind nulls that field
 * again, throwing if called twice.
 */
package com.cytera.asukabu.activity.setting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class TutorialActivity$TutorialFragment_ViewBinding implements Unbinder {
  private TutorialActivity.TutorialFragment target;

  public TutorialActivity$TutorialFragment_ViewBinding(TutorialActivity.TutorialFragment target,
      View source) {
    this.target = target;

    target.imgTutorial = Utils.findRequiredViewAsType(source, R.id.img_tutorial, "field 'imgTutorial'", ImageView.class);
  }

  @Override
  public void unbind() {
    TutorialActivity.TutorialFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgTutorial = null;
  }
}
