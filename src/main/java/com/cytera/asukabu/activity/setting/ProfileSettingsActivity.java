/*
 * Loads the signed-in user's profile into an editable form, lets the user pick a prefecture and
 * investment experience from dialogs, and sends the edits or a new avatar to the service. Each
 * request runs on the IO scheduler and its result is handled on the main thread. onProfileLoaded
 * stores currentUser, whose flags apply copies back into its request. onActivityResult stores the
 * chosen image id or path, which decides how the avatar is sent and later which request form apply
 * uses. After a successful profile update the profile is fetched again and cached in PrefStore.
 */
package com.cytera.asukabu.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.ImageLoader;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.AutoScaleTextView;
import com.cytera.asukabu.view.TransparentDividerDialogBuilder;

import app.logging.AppLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * プロフィール設定
 */

public class ProfileSettingsActivity extends BaseActivity {

	@BindView(R.id.et_username)
	EditText etUserName;
	@BindView(R.id.et_email)
	EditText etEmail;
	@BindView(R.id.et_about_me)
	EditText etAboutMe;
	@BindView(R.id.img_avatar)
	ImageView imgAvatar;
	@BindView(R.id.tv_address_value)
	TextView tvAddress;
	@BindView(R.id.tv_user_level_value)
	TextView tvLevel;
	@BindViews({R.id.v_change_password, R.id.v_change_password_line})
	View[] vChangePasswords;

	/**
	 * Email from the last loaded profile, passed on to the change-password screen.
	 */
	private String userEmail;
	/**
	 * Set from the image picker's result; a non-null value means a preset image was chosen, and it
	 * is sent as thumbnail_url_type.
	 */
	private String profileImageId;
	/**
	 * Holds either the preset image's URL or, when profileImageId is null, a local file path that
	 * is uploaded as JPEG.
	 */
	private String profileImageUrl;
	/**
	 * Null until the first profile load succeeds; apply sends nothing while it is null.
	 */
	private UserDto currentUser;

	@Override
	@SuppressLint("CheckResult")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_profile);
		setHeaderTitle("プロフィール設定");
		// Fetches the profile off the main thread; on success onProfileLoaded fills the form, and
		// on failure ignoreError reports it.
		service.getMyProfile()
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				this::onProfileLoaded
				, this::ignoreError
			);
	}

	/**
	 * Copies the server profile into the form and keeps the values that apply and changePassword
	 * need later, then records a page view.
	 */
	public void onProfileLoaded(UserDto user) {
		currentUser = user;
		ImageLoader.loadCircleImage(this, imgAvatar, user.thumbnailUrl, R.dimen.profile_avatar_size);
		etUserName.setText(user.name);
		etEmail.setText(user.email);
		etAboutMe.setText(user.aboutMe);
		tvAddress.setText(user.city);
		tvLevel.setText(user.investment);

		userEmail = user.email;
		// show/hide the change-password row
		if (user.hasPassword) {
			// Index 0 is the row and index 1 its divider line, in the order given to @BindViews;
			// both are hidden for accounts without a password.
			vChangePasswords[0].setVisibility(View.VISIBLE);
			vChangePasswords[1].setVisibility(View.VISIBLE);
		} else {
			vChangePasswords[0].setVisibility(View.GONE);
			vChangePasswords[1].setVisibility(View.GONE);
		}

		dismissProgress();

		// The page view is recorded only after the profile has loaded, not when loading fails.
		Map<String, String> visitParams = new HashMap<>();
		visitParams.put("category", "setting");
		visitParams.put("page_detail", "setting_profile");
		AnalyticsTracker.trackState(this, "setting_profile", visitParams);

	}

	/**
	 * Success handler of the refetch after an update: stores the fresh user under CURRENT_USER so
	 * later reads get the new values, then sends the update action.
	 */
	public void cacheCurrentUser(UserDto user) {
		// ユーザー情報保存
		PrefStore.putObjectForKey(this, PrefStore.PrefKey.CURRENT_USER, user);

		// Tracking
		trackProfileUpdate(user);
	}

	/**
	 * Shared failure handler for the initial load and for the refetch after an update.
	 */
	public void ignoreError(Throwable e) {
		dismissProgress();
		ErrorHandler.handleError(this, e);
	}

	@OnClick(R.id.img_avatar)
	void clickAvatar() {
		Intent i = new Intent(this, ProfileImageSettingActivity.class);
		// 999 is the request code that onActivityResult checks for the picker's result.
		startActivityForResult(i, 999);
	}

	@OnClick(R.id.tv_change_password)
	void changePassword() {
		Intent i = new Intent(this, ChangePasswordActivity.class);
		i.putExtra("key_user_email", userEmail);
		startActivity(i);
	}


	@OnClick({R.id.tv_address, R.id.tv_address_value})
	void changeAddress() {
		// Index 0 (未回答) clears the field, so an empty city is sent on apply; any other index shows
		// that prefecture, or 海外, as the chosen text.
		final CharSequence items[] = new CharSequence[]{"未回答",
			"北海道", "青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県",
			"茨城県", "栃木県", "群馬県", "埼玉県", "千葉県", "東京都", "神奈川県",
			"新潟県", "富山県", "石川県", "福井県", "山梨県", "長野県", "岐阜県",
			"静岡県", "愛知県", "三重県", "滋賀県", "京都府", "大阪府", "兵庫県",
			"奈良県", "和歌山県", "鳥取県", "島根県", "岡山県", "広島県", "山口県",
			"徳島県", "香川県", "愛媛県", "高知県", "福岡県", "佐賀県", "長崎県",
			"熊本県", "大分県", "宮崎県", "鹿児島県", "沖縄県",
			"海外"
		};

		AlertDialog.Builder builder = new TransparentDividerDialogBuilder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which > 0) {
					tvAddress.setText( items[which]);
				} else {
					tvAddress.setText("");
				}
			}
		});
		// The toolbar layout is reused as the dialog title, with its back button hidden.
		View customTitleView = getLayoutInflater().inflate(R.layout.custom_base_toolbar, null);
		customTitleView.findViewById(R.id.btn_header_back).setVisibility(View.GONE);
		((AutoScaleTextView) customTitleView.findViewById(R.id.tv_header_title)).setText("都道府県を選択して！");
		builder.setCustomTitle(customTitleView);
		builder.create().show();
	}

	@OnClick({R.id.tv_user_level, R.id.tv_user_level_value})
	void changeUserLevel() {

		// Same pattern as changeAddress: choosing 未回答 at index 0 leaves the level empty, so apply
		// sends an empty investment value.
		final CharSequence items[] = new CharSequence[]{"未回答",
			"初心者", "１年〜３年", "３年〜５年", "５年以上",
		};

		AlertDialog.Builder builder = new TransparentDividerDialogBuilder(this);
		builder.setItems(items, (dialog, which) -> {
			if (which > 0) {
				tvLevel.setText(items[which]);
			} else {
				tvLevel.setText("");
			}
		});
		View customTitleView = getLayoutInflater().inflate(R.layout.custom_base_toolbar, null);
		customTitleView.findViewById(R.id.btn_header_back).setVisibility(View.GONE);
		((AutoScaleTextView) customTitleView.findViewById(R.id.tv_header_title)).setText("投資歴を選択して！");
		customTitleView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		builder.setCustomTitle(customTitleView);
		builder.create().show();
	}

	@SuppressLint("CheckResult")
	@OnClick(R.id.btn_apply)
	void apply() {
		// Hides the soft keyboard opened by the form before validating.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
		// validate input
		String newUserName = etUserName.getText().toString();
		String newEmail = etEmail.getText().toString();
		String newAboutMe = etAboutMe.getText().toString();
		String newAddress = tvAddress.getText().toString();
		String newLevel = tvLevel.getText().toString();

		// The name must be 1 to 15 characters; an empty name or a 16-character one shows a toast
		// and sends nothing.
		if (newUserName.length() > 15 || newUserName.length() < 1) {
			ErrorHandler.showToast(this, "入力された名前は不正です。ご確認ください。");
			return;
		}
		// The email is checked against Android's EMAIL_ADDRESS pattern; a mismatch also stops
		// before any request.
		if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
			ErrorHandler.showToast(this, "Eメールは不正です。ご確認ください。");
			return;
		}

		// Both forms below copy flags from the loaded profile, so nothing is sent before it has
		// loaded (or when loading it failed).
		if (currentUser == null) {
			return;
		}

		// Each request below ends in onProfileUpdated or onUpdateError, and both dismiss this
		// progress. If a local image file was picked in this session (id null, path set), the
		// multipart form is used, with the "upload" marker and a null image part; otherwise the
		// map form is used.
		showProgress();

		// update user
		if (profileImageId == null && this.profileImageUrl != null) {
			// Multipart Service
			service.updateUser(
				RequestBody.create(MediaType.parse("text/plain"), newUserName)
				, RequestBody.create(MediaType.parse("text/plain"), newAboutMe)
				, RequestBody.create(MediaType.parse("text/plain"), newEmail)
				, RequestBody.create(MediaType.parse("text/plain"), "" + currentUser.isReceiveEmail)
				, RequestBody.create(MediaType.parse("text/plain"), newAddress)
				, RequestBody.create(MediaType.parse("text/plain"), newLevel)
				, RequestBody.create(MediaType.parse("text/plain"), "upload")
				, null
				)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					this::onProfileUpdated
					, this::onUpdateError
				);
		} else {
			// Used when no image was picked or a preset was picked; the fields go as a plain form
			// map.
			Map<String, String> options = new HashMap<>();
			options.put("name", newUserName);
			options.put("about_me", newAboutMe);
			options.put("email", newEmail);
			// The flags are not editable on this screen, so the request carries the values copied
			// from the loaded profile.
			options.put("is_receive_email", String.valueOf(currentUser.isReceiveEmail));
			options.put("push_notify_off", String.valueOf(currentUser.isPushNotifyOff));
			options.put("city", newAddress);
			options.put("investment", newLevel);

			service.updateUser(options)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					this::onProfileUpdated
					, this::onUpdateError
				);
		}
	}

	@Override
	@SuppressLint("CheckResult")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result from the avatar picker is handled; cancelling leaves the stored
		// image fields unchanged.
		if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
			// The picker returns either a preset id with its URL, or no id and a local file path;
			// these fields stay set and also steer apply's request form.
			this.profileImageId = data.getStringExtra("profile_image_id");
			this.profileImageUrl = data.getStringExtra("profile_image_url");

			// update user
			showProgress();

			if (profileImageId == null && profileImageUrl != null) {
				// The local file is sent as an image/jpeg part named image, and the profile text
				// parts are passed as null.
				File file = new File(profileImageUrl);
				RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
				MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

				service.updateUser(
					null
					, null
					, null
					, null
					, null
					, null
					, RequestBody.create(MediaType.parse("text/plain"), "upload")
					, imagePart
				)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
						this::onImageUpdated
						, this::onImageUploadError
					);
			} else {
				// A preset is sent by its id alone, under thumbnail_url_type.
				Map<String, String> params = new HashMap<>();
				params.put("thumbnail_url_type", profileImageId);

				service.updateUser(params)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
						this::onImageUpdated
						, this::onUpdateError
					);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the new avatar from the locally kept choice, not from the returned user: a preset
	 * loads from its URL, and an uploaded file loads from disk.
	 */
	public void onImageUpdated(UserDto user) {
		dismissProgress();
		// set image
		if (profileImageId != null) {
			ImageLoader.loadCircleImage(this, imgAvatar, profileImageUrl, R.dimen.profile_avatar_size);
		} else {
			ImageLoader.loadCircleImage(this, imgAvatar, new File(profileImageUrl), R.dimen.profile_avatar_size);
		}
		ErrorHandler.showToast(this, "画像が変更されました。");
	}

	/**
	 * Error path for the local file upload only. Preset-image and profile errors go to
	 * onUpdateError.
	 */
	public void onImageUploadError(Throwable e) {
		dismissProgress();

		AppLogger.logError(e);
		ErrorHandler.showToast(this, "画像アップロード失敗しました。再度、お試してください。");
	}

	/**
	 * Refetches the profile so it can be cached. RESULT_OK is set as soon as the update succeeds,
	 * independent of how the refetch ends.
	 */
	public void onProfileUpdated(UserDto user) {
		dismissProgress();

		ErrorHandler.showToast(this, "ユーザ情報が変更されました");
		this.service.getMyProfile()
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::cacheCurrentUser, this::ignoreError);
		setResult(Activity.RESULT_OK);
	}

	public void onUpdateError(Throwable e) {
		dismissProgress();
		ErrorHandler.handleError(this, e);
	}

	/**
	 * Sends the profile_update action with an empty parameter map.
	 */
	private void trackProfileUpdate(UserDto user) {
		Map<String, String> visitParams = new HashMap<>();
		AnalyticsTracker.trackAction(this, "profile_update", "setting_profile", visitParams);
	}

}
