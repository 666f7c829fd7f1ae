/*
 * Asks the server to send a password-reset mail to an address typed by the user. A tap on the
 * reset button checks the address against Android's email pattern. A valid address shows progress
 * and calls forgotPassword off the main thread, and any response that is not successful is turned
 * into an error. Back on the main thread, a success shows a dialog whose button closes the screen,
 * while any error shows a not-registered message.
 */
package com.cytera.asukabu.activity.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.view.CustomDialogWhite;

import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ForgotPasswordActivity extends BaseActivity {

    @BindView(R.id.reset_pwd_email)
    EditText email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setHeaderTitle(getString(R.string.title_screen_forgot_password));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.btn_reset_password)
    void resetPassword() {
        // An invalid address never reaches the server; for example, text without an @ goes
        // straight to the failure dialog.
        if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            showProgress();
            // Both callbacks dismiss the progress shown above.
            service.forgotPassword(email.getText().toString())
                             .flatMap(response -> checkResetResponse(response))
                             .subscribeOn(Schedulers.io())
                             .observeOn(AndroidSchedulers.mainThread())
                             .subscribe(this::onResetSucceeded, this::ignoreError);
        } else {
            showDialog(getString(R.string.title_error), getString(R.string.msg_forgot_pass_email_failed));
        }
    }

    /**
     * A status other than 2xx (a 404, a 500, ...) becomes an error on the failure path. A success
     * passes the response on as the result.
     */
    private static ObservableSource<Response<Void>> checkResetResponse(Response<Void> response) throws Exception {
        // Treat every non-success status as an error
        if (!response.isSuccessful()) {
            // Throwable::new supplies a fresh Throwable with no message, and ignoreError never
            // reads it.
            return Observable.error(Throwable::new);
        }
        return Observable.just(response);
    }

    public void onResetSucceeded(Object content) {
        dismissProgress();
        // The dialog button closes this screen as well, so acknowledging the mail returns to the
        // previous screen.
        CustomDialogWhite.ButtonOption option = new CustomDialogWhite.ButtonOption(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        showWhiteDialog(getString(R.string.msg_forgot_pass_send_mail_success_title), getString(R.string.msg_forgot_pass_send_mail_success), option, null, getSupportFragmentManager());
    }

    public void ignoreError(Throwable error) {
        dismissProgress();
        // Network failures and non-2xx statuses both end here, so every failure shows the
        // not-registered message.
        showDialog(getString(R.string.title_error), getString(R.string.msg_forgot_pass_email_not_registered));
    }
}
