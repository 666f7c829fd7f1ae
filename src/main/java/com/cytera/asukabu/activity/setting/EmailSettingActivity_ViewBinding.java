/*
 * Binds the four toggle views to EmailSettingActivity's fields and sends each one's checked-change
 * to onChangeOptions with the button that changed. The views are also kept in fields of this
 * class, so unbind can still remove the listeners after it has nulled the activity's fields.
 * unbind works only once: it nulls target, and a second call throws.
 */
package com.cytera.asukabu.activity.setting;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class EmailSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EmailSettingActivity target;

  private View viewToggleFromApp;

  private View viewToggleFromAsukabu;

  private View viewToggleFromCompany;

  private View viewToggleFromNews;

  public EmailSettingActivity_ViewBinding(final EmailSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the description string names the field
    // and the method for that error message.
    view = Utils.findRequiredView(source, R.id.toggleInformationFromApp, "field 'btnFromApp' and method 'onChangeOptions'");
    target.btnFromApp = Utils.castView(view, R.id.toggleInformationFromApp, "field 'btnFromApp'", CompoundButton.class);
    viewToggleFromApp = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onChangeOptions(button);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleInformationFromAsukabu, "field 'btnFromAsukabu' and method 'onChangeOptions'");
    target.btnFromAsukabu = Utils.castView(view, R.id.toggleInformationFromAsukabu, "field 'btnFromAsukabu'", CompoundButton.class);
    viewToggleFromAsukabu = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onChangeOptions(button);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleInformationFromCompany, "field 'btnFromCompany' and method 'onChangeOptions'");
    target.btnFromCompany = Utils.castView(view, R.id.toggleInformationFromCompany, "field 'btnFromCompany'", CompoundButton.class);
    viewToggleFromCompany = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onChangeOptions(button);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleInformationFromNews, "field 'btnFromNews' and method 'onChangeOptions'");
    target.btnFromNews = Utils.castView(view, R.id.toggleInformationFromNews, "field 'btnFromNews'", CompoundButton.class);
    viewToggleFromNews = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onChangeOptions(button);
      }
    });
  }

  @Override
  public void unbind() {
    EmailSettingActivity target = this.target;
    // Guards against a double unbind: target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFromApp = null;
    target.btnFromAsukabu = null;
    target.btnFromCompany = null;
    target.btnFromNews = null;

    ((CompoundButton) viewToggleFromApp).setOnCheckedChangeListener(null);
    viewToggleFromApp = null;
    ((CompoundButton) viewToggleFromAsukabu).setOnCheckedChangeListener(null);
    viewToggleFromAsukabu = null;
    ((CompoundButton) viewToggleFromCompany).setOnCheckedChangeListener(null);
    viewToggleFromCompany = null;
    ((CompoundButton) viewToggleFromNews).setOnCheckedChangeListener(null);
    viewToggleFromNews = null;

    // The superclass bindings are cleared last, after this class's own bindings.
    super.unbind();
  }
}
