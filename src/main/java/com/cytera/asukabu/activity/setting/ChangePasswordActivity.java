/*
 * Changes the account password. The three fields are checked locally first; each failed check
 * shows its own error dialog, and no request is sent. When all checks pass, the current, new and
 * confirmation passwords are each encrypted with AesCrypto.encryptAesBase64 and sent with the
 * e-mail to service.changePassword. Success shows a toast and closes the screen. Any failure,
 * whether an encryption exception or a request error, shows one fixed error dialog.
 */
package com.cytera.asukabu.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.AesCrypto;
import com.cytera.asukabu.util.ErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Changes the password of the signed-in account, whose e-mail comes in "key_user_email".
 */
public class ChangePasswordActivity extends BaseActivity {

    private TextView tvPassword;
    private TextView tvPasswordNew;
    private TextView tvPasswordNewConfirm;
    private String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setHeaderTitle("パスワード変更");

        // Sent exactly as received; if the extra is absent, this is null.
        email = getIntent().getStringExtra("key_user_email");
        tvPassword = findViewById(R.id.et_password);
        tvPasswordNew = findViewById(R.id.et_password_new);
        tvPasswordNewConfirm = findViewById(R.id.et_password_new_confirm);
        findViewById(R.id.btn_change_password).setOnClickListener(v -> changePassword());
    }

    @SuppressLint("CheckResult")
    void changePassword() {
        String password = tvPassword.getText().toString();
        String passwordNew = tvPasswordNew.getText().toString();
        String passwordConfirm = tvPasswordNewConfirm.getText().toString();
        // Same checks as ResetPasswordActivity: all filled, at least 4 characters, new ones equal.
        if (password.isEmpty() || passwordNew.isEmpty() || passwordConfirm.isEmpty()) {
            showDialog(getString(R.string.title_error), getString(R.string.msg_register_wrong));
        } else if (passwordNew.length() < 4 || passwordConfirm.length() < 4) {
            // A new password such as "abc" (3 characters) lands here, and so does a confirmation
            // shorter than 4 even when the new password is long enough.
            showDialog(getString(R.string.title_error), getString(R.string.msg_register_password_wrong));
        } else if (!passwordNew.contentEquals(passwordConfirm)) {
            // contentEquals compares character by character, so "abcd" and "abcD" count as a
            // mismatch.
            showDialog(getString(R.string.title_error), getString(R.string.msg_password_not_match));
        } else {
            showProgress();
            // Exceptions thrown while encrypting or building the request are caught here and sent
            // to the same handler, so the progress indicator is still dismissed.
            try {
                service.changePassword(email, AesCrypto.encryptAesBase64("", password),
                        AesCrypto.encryptAesBase64("", passwordNew), AesCrypto.encryptAesBase64("", passwordConfirm))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onPasswordChanged, this::ignoreError);
            } catch (Exception e) {
                ignoreError(e);
            }
        }
    }

    /**
     * The returned user is not used; success only dismisses the progress, shows a toast and closes
     * the activity.
     */
    public void onPasswordChanged(UserDto user) {
        dismissProgress();
        ErrorHandler.showToast(this, "パスワードを変更しました");
        finish();
    }

    /**
     * The throwable's content is not read; every failure gets the same password-change-failed
     * dialog.
     */
    public void ignoreError(Throwable throwable) {
        dismissProgress();
        showDialog(getString(R.string.title_error), getString(R.string.msg_password_change_failed));
    }
}
