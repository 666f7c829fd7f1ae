/*
 * Lets a user set a new password using a token passed in by the launching screen. onCreate reads
 * the token from the intent extras. The change-password button calls resetPassword, which
 * validates the two fields locally, encrypts both values with AesCrypto and sends them with the
 * token to the service off the main thread. The result comes back on the main thread to
 * onResetPasswordSuccess, which returns to StockActivity, or to ignoreError, which shows a failure
 * dialog.
 */
package com.cytera.asukabu.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.util.AesCrypto;
import com.cytera.asukabu.util.ErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ResetPasswordActivity extends BaseActivity {

    @BindView(R.id.et_password_new)
    TextView tvPasswordNew;
    @BindView(R.id.et_password_new_confirm)
    TextView tvPasswordNewConfirm;

    private String userToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        setHeaderTitle(getString(R.string.title_screen_forgot_password));

        Bundle extras = getIntent().getExtras();
        // Read once here, and every later reset request sends this same token.
        userToken = extras.getString("key_user_asukabu_token");

        tvPasswordNew = this.findViewById(R.id.et_password_new);
        tvPasswordNewConfirm = this.findViewById(R.id.et_password_new_confirm);
    }

    @OnClick(R.id.btn_change_password)
    @SuppressLint("CheckResult")
    void resetPassword(){
        String password = tvPasswordNew.getText().toString();
        String passwordConfirm = tvPasswordNewConfirm.getText().toString();
        // Checks run in a fixed order so only one message shows: empty field first, then length,
        // then mismatch. For example, "abc"/"abc" gets the too-short message, while "abcd"/"abce"
        // passes the length check and gets the mismatch message.
        if (password.isEmpty() || passwordConfirm.isEmpty()){
            showDialog(getString(R.string.title_error), getString(R.string.msg_register_wrong));
        }else{
            if (password.length() < 4 || passwordConfirm.length() < 4){
                showDialog(getString(R.string.title_error), getString(R.string.msg_register_password_wrong));
            }else if (!password.contentEquals(passwordConfirm)){
                showDialog(getString(R.string.title_error), getString(R.string.msg_password_not_match));
            }else{
                // Shown before the try so that both a failed request and an encryption exception
                // end in ignoreError, which dismisses it.
                showProgress();
                try {
                    String encryptedPassword = AesCrypto.encryptAesBase64("", password);
                    String encryptedConfirm = AesCrypto.encryptAesBase64("", passwordConfirm);
                    // Runs the request on the io scheduler and delivers the result on the main
                    // thread. The Disposable returned by subscribe is not kept, which is why the
                    // CheckResult warning is suppressed above.
                    service.resetPassword(userToken, encryptedPassword, encryptedConfirm)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onResetPasswordSuccess, this::ignoreError);
                }catch (Exception e) {
                    ignoreError(e);
                }
            }
        }
    }

    public void onResetPasswordSuccess(Object response){
        dismissProgress();
        ErrorHandler.showToast(this, getString(R.string.msg_password_reset_success));
        final Intent intent = new Intent(getApplicationContext(), StockActivity.class);
        // CLEAR_TOP closes any screens above an existing StockActivity, and the extra is set to
        // true for that screen to read.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_forgot_password", true);
        startActivity(intent);
        finish();
    }

    /**
     * Despite the name, every failure is reported: progress is closed and the same change-failed
     * dialog is shown whatever the cause.
     */
    public void ignoreError(Throwable throwable){
        dismissProgress();
        showDialog(getString(R.string.title_error), getString(R.string.msg_password_change_failed));
    }
}
