/*
 * Binds FinalActivity's banner image and main layout fields from the source view after the base
 * bindings, and clears them again on unbind. The fields are required, so a missing view id fails
 * at bind time.
 */
package com.cytera.asukabu.activity.akschool.quizzes;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class FinalActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FinalActivity target;

  public FinalActivity_ViewBinding(FinalActivity target, View source) {
    super(target, source);

    this.target = target;

    target.imgBannerResult = Utils.findRequiredViewAsType(source, R.id.img_result_banner, "field 'imgBannerResult'", ImageView.class);
    target.lnMain = Utils.findRequiredView(source, R.id.ln_main, "field 'lnMain'");
  }

  @Override
  public void unbind() {
    FinalActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBannerResult = null;
    target.lnMain = null;

    super.unbind();
  }
}
