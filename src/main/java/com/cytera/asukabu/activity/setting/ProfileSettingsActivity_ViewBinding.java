/*
 * Binds ProfileSettingsActivity's layout. The constructor finds each required view, assigns it to
 * the activity's fields and attaches click listeners that call the activity's handlers. Each
 * clickable view is also kept in a field here so that unbind can detach its listener. unbind
 * clears the activity's view fields and these listeners, and may run only once.
 */
package com.cytera.asukabu.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class ProfileSettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
	/**
	 * Cleared by unbind; null marks the bindings as already released.
	 */
	private ProfileSettingsActivity target;

	private View viewAvatar;
	private View viewAddressValue;
	private View viewUserLevelValue;
	private View viewChangePassword;
	private View viewAddress;
	private View viewUserLevel;
	private View viewApply;

	public ProfileSettingsActivity_ViewBinding(ProfileSettingsActivity target, View source) {
		super(target, source);

		this.target = target;

		// Reused for each view that needs both a field and a listener, or a listener only.
		View view;
		target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUserName'", EditText.class);
		target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
		target.etAboutMe = Utils.findRequiredViewAsType(source, R.id.et_about_me, "field 'etAboutMe'", EditText.class);
		// findRequiredView fails with the quoted description if the id is missing from the layout,
		// so a renamed id breaks at bind time.
		view = Utils.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'clickAvatar'");
		target.imgAvatar = Utils.castView(view, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
		viewAvatar = view;
		// DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so one
		// tap does not run a handler twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickAvatar();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_address_value, "field 'tvAddress' and method 'changeAddress'");
		target.tvAddress = Utils.castView(view, R.id.tv_address_value, "field 'tvAddress'", TextView.class);
		viewAddressValue = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.changeAddress();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_user_level_value, "field 'tvLevel' and method 'changeUserLevel'");
		target.tvLevel = Utils.castView(view, R.id.tv_user_level_value, "field 'tvLevel'", TextView.class);
		viewUserLevelValue = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.changeUserLevel();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_change_password, "method 'changePassword'");
		viewChangePassword = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.changePassword();
			}
		});
		// The label and the value views both open the same dialog, and each has its own listener
		// and stored view.
		view = Utils.findRequiredView(source, R.id.tv_address, "method 'changeAddress'");
		viewAddress = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.changeAddress();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_user_level, "method 'changeUserLevel'");
		viewUserLevel = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.changeUserLevel();
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_apply, "method 'apply'");
		viewApply = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.apply();
			}
		});

		// The order matters: index 0 is the row and index 1 its divider, matching how
		// onProfileLoaded toggles them.
		target.vChangePasswords = Utils.arrayOf(
			Utils.findRequiredView(source, R.id.v_change_password, "field 'vChangePasswords'")
			, Utils.findRequiredView(source, R.id.v_change_password_line, "field 'vChangePasswords'")
		);
	}

	@Override
	public void unbind() {
		ProfileSettingsActivity target = this.target;
		// A second unbind throws instead of acting on cleared fields.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		// The target is nulled first so the guard above trips on any later call.
		this.target = null;

		target.etUserName = null;
		target.etEmail = null;
		target.etAboutMe = null;
		target.imgAvatar = null;
		target.tvAddress = null;
		target.tvLevel = null;
		target.vChangePasswords = null;

		// Removing the listeners stops the views from holding references to the activity.
		viewAvatar.setOnClickListener(null);
		viewAvatar = null;
		viewAddressValue.setOnClickListener(null);
		viewAddressValue = null;
		viewUserLevelValue.setOnClickListener(null);
		viewUserLevelValue = null;
		viewChangePassword.setOnClickListener(null);
		viewChangePassword = null;
		viewAddress.setOnClickListener(null);
		viewAddress = null;
		viewUserLevel.setOnClickListener(null);
		viewUserLevel = null;
		viewApply.setOnClickListener(null);
		viewApply = null;

		// The base class releases its own bindings last.
		super.unbind();
	}
}
