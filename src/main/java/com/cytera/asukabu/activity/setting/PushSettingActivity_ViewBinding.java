/*
 * Connects the five notification toggles of PushSettingActivity to the activity and later
 * disconnects them. The constructor looks up each toggle in the source view and stores it in the
 * activity's button field and in a private field of its own. It also attaches a check-change
 * listener that forwards to the activity's onChangeOptions. unbind uses the private fields to
 * detach those listeners, nulls the activity's fields, and then lets the base binding release its
 * part. unbind may run only once after construction.
 */
package com.cytera.asukabu.activity.setting;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class PushSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind, where a null value marks the bindings as already released.
   */
  private PushSettingActivity target;

  /**
   * Kept only so unbind can remove the listener after the activity's own field has been nulled.
   */
  private View viewVibrator;

  private View viewFromFollow;

  private View viewFromReply;

  private View viewFromAnswer;

  private View viewFromReminder;

  public PushSettingActivity_ViewBinding(final PushSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with this description when the layout lacks the id, and castView
    // does the same when the view is not a CompoundButton, so a broken layout fails here rather
    // than as a null later.
    view = Utils.findRequiredView(source, R.id.toggleNotificationVibrate, "field 'btnVibrator' and method 'onChangeOptions'");
    target.btnVibrator = Utils.castView(view, R.id.toggleNotificationVibrate, "field 'btnVibrator'", CompoundButton.class);
    viewVibrator = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        // The new checked state is dropped, so onChangeOptions must read it from the button and
        // tell the toggles apart by which button it got. The listener also fires when code calls
        // setChecked with a different state, not just on taps.
        target.onChangeOptions(button);
      }
    });
    // The other four toggles follow the same lookup, store and forward steps, and all five share
    // the one handler.
    view = Utils.findRequiredView(source, R.id.toggleInformationFromFollow, "field 'btnFromFollow' and method 'onChangeOptions'");
    target.btnFromFollow = Utils.castView(view, R.id.toggleInformationFromFollow, "field 'btnFromFollow'", CompoundButton.class);
    viewFromFollow = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        target.onChangeOptions(button);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleInformationFromReply, "field 'btnFromReply' and method 'onChangeOptions'");
    target.btnFromReply = Utils.castView(view, R.id.toggleInformationFromReply, "field 'btnFromReply'", CompoundButton.class);
    viewFromReply = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        target.onChangeOptions(button);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleInformationFromAnswer, "field 'btnFromAnswer' and method 'onChangeOptions'");
    target.btnFromAnswer = Utils.castView(view, R.id.toggleInformationFromAnswer, "field 'btnFromAnswer'", CompoundButton.class);
    viewFromAnswer = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        target.onChangeOptions(button);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleInformationFromReminder, "field 'btnFromReminder' and method 'onChangeOptions'");
    target.btnFromReminder = Utils.castView(view, R.id.toggleInformationFromReminder, "field 'btnFromReminder'", CompoundButton.class);
    viewFromReminder = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        target.onChangeOptions(button);
      }
    });
  }

  @Override
  public void unbind() {
    PushSettingActivity target = this.target;
    // The target is nulled before anything else, so a second call reaches this throw instead of
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnVibrator = null;
    target.btnFromFollow = null;
    target.btnFromReply = null;
    target.btnFromAnswer = null;
    target.btnFromReminder = null;

    ((CompoundButton) viewVibrator).setOnCheckedChangeListener(null);
    // With the listener removed just above, the toggle no longer reaches the anonymous listener
    // that captured the activity, and nulling the field drops this binding's reference as well.
    viewVibrator = null;
    ((CompoundButton) viewFromFollow).setOnCheckedChangeListener(null);
    viewFromFollow = null;
    ((CompoundButton) viewFromReply).setOnCheckedChangeListener(null);
    viewFromReply = null;
    ((CompoundButton) viewFromAnswer).setOnCheckedChangeListener(null);
    viewFromAnswer = null;
    ((CompoundButton) viewFromReminder).setOnCheckedChangeListener(null);
    viewFromReminder = null;

    // Runs last so the base binding releases its views after this class's own.
    super.unbind();
  }
}
