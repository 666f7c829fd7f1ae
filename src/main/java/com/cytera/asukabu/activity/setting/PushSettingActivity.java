/*
 * Shows push-notification toggles and a vibration toggle. Vibration is stored locally in
 * PrefStore. The other four toggles are loaded from the user's profile as a bit field, and after
 * the first load each change sends the whole profile back with the new bits. loadCount gates this:
 * the first load's setChecked calls run while it is 0, so they send nothing.
 */
package com.cytera.asukabu.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.PrefStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * プッシュ通知設定
 */
public class PushSettingActivity extends BaseActivity {
	@BindView(R.id.toggleNotificationVibrate)
	CompoundButton btnVibrator;
	@BindView(R.id.toggleInformationFromReminder)
	CompoundButton btnFromReminder;
	@BindView(R.id.toggleInformationFromAnswer)
	CompoundButton btnFromAnswer;
	@BindView(R.id.toggleInformationFromReply)
	CompoundButton btnFromReply;
	@BindView(R.id.toggleInformationFromFollow)
	CompoundButton btnFromFollow;

	private UserDto currentUser;
	/**
	 * Counts applied loads; it stays 0 until the first profile is applied, then becomes 1.
	 */
	private int loadCount = 0;

	@SuppressLint("CheckResult")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_settings);

		// init header
		setHeaderTitle("プッシュ通知設定");

		// バイブレータに反映する
		boolean isVibrate = true;
		if (PrefStore.contains(this, PrefStore.PrefKey.IS_VIBRATE)) {
			isVibrate = PrefStore.getBoolean(this, PrefStore.PrefKey.IS_VIBRATE);
		}
		btnVibrator.setChecked(isVibrate);

		// load latest settings
		service.getMyProfile()
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onPushSettingsLoaded, this::ignoreError);
		showProgress();
	}

	@SuppressLint("CheckResult")
	@OnCheckedChanged({R.id.toggleInformationFromAnswer
		, R.id.toggleInformationFromReminder, R.id.toggleInformationFromReply, R.id.toggleInformationFromFollow
		, R.id.toggleNotificationVibrate})
	void onChangeOptions(CompoundButton button) {
		if (button.getId() == R.id.toggleNotificationVibrate) {
			PrefStore.putObjectForKey(this, PrefStore.PrefKey.IS_VIBRATE, btnVibrator.isChecked());
		} else {
			// Skips changes made before the first load, including those triggered by
			// applyPushFlags itself.
			if (loadCount > 0 && this.currentUser != null) {
				int pushFlags = readPushFlags();

				Map<String, String> params = new HashMap<>();
				// The update echoes name, about_me, email and the image type from the loaded
				// profile; about_me and email are left out when null.
				params.put("name", currentUser.name);
				if (currentUser.aboutMe != null) {
					params.put("about_me", currentUser.aboutMe);
				}
				if (currentUser.email != null) {
					params.put("email", currentUser.email);
				}
				params.put("is_receive_email", String.valueOf(currentUser.isReceiveEmail));
				params.put("push_notify_off", String.valueOf(pushFlags));
				params.put("thumbnail_url_type", currentUser.thumbnailUrlType);
				service.updateUser(params)
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onPushSettingsLoaded, this::ignoreError);
				showProgress();
			}
		}
	}

	/**
	 * Packs the toggles into four bits, reminder first (most significant) and follow last; a
	 * checked toggle is 0 and an unchecked one is 1. All checked gives 0000 = 0, only follow
	 * unchecked gives 0001 = 1, and only reminder unchecked gives 1000 = 8.
	 */
	private int readPushFlags() {
		return Integer.parseInt(
			(btnFromReminder.isChecked() ? "0" : "1")
			+ (btnFromAnswer.isChecked() ? "0" : "1")
			+ (btnFromReply.isChecked() ? "0" : "1")
			+ (btnFromFollow.isChecked() ? "0" : "1"), 2);
	}

	private void applyPushFlags(int pushFlags) {
		// Unpacks the same layout. Values 0 to 7 have fewer than four binary digits and are
		// left-padded: 5 becomes 101, then 0101, which checks reminder and reply and unchecks
		// answer and follow.
		String binaryFlags = Integer.toBinaryString(pushFlags);
		while ( binaryFlags.length() < 4) {
			if (pushFlags < 10) {
				binaryFlags = "0" + binaryFlags;
			} else {
				binaryFlags = binaryFlags + "0";
			}
		}
		btnFromFollow.setChecked(binaryFlags.charAt(3) == '0');
		btnFromReply.setChecked(binaryFlags.charAt(2) == '0');
		btnFromAnswer.setChecked(binaryFlags.charAt(1) == '0');
		btnFromReminder.setChecked(binaryFlags.charAt(0) == '0');
	}

	public void onPushSettingsLoaded(UserDto user) {
		dismissProgress();
		this.currentUser = user;
		// Toggles are set from the server only on the first load; loadCount is raised after
		// applyPushFlags so the listener calls it triggers send nothing.
		if (loadCount == 0) {
			applyPushFlags(user.isPushNotifyOff);
			loadCount++;
		}
	}

	public void ignoreError(Throwable e) {
		dismissProgress();
		ErrorHandler.handleError(this, e);
	}

}
