/*
 * Shows four email-subscription toggles, sets them once from the user's profile, and after that
 * sends the whole profile back with the toggles packed into one integer each time one changes.
 * onCreate requests the profile. onProfileLoaded stores it and, on the first load only, applies
 * its isReceiveEmail bits before raising profileLoadCount. onChangeOptions checks that count, so
 * toggles set from the server start no update. Each update response also comes back through
 * onProfileLoaded, which refreshes userProfile but leaves the toggles as the user set them.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class EmailSettingActivity extends BaseActivity {

    @BindView(R.id.toggleInformationFromApp)
    CompoundButton btnFromApp;
    @BindView(R.id.toggleInformationFromAsukabu)
    CompoundButton btnFromAsukabu;
    @BindView(R.id.toggleInformationFromCompany)
    CompoundButton btnFromCompany;
    @BindView(R.id.toggleInformationFromNews)
    CompoundButton btnFromNews;

    private UserDto userProfile;
    /**
     * Stays 0 until the first profile has been applied to the toggles, then becomes 1 and never
     * changes again.
     */
    private int profileLoadCount = 0;

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_settings);
        setHeaderTitle("メール受信設定");

        showProgress();
        service.getMyProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProfileLoaded, this::ignoreError);
    }

    @SuppressLint("CheckResult")
    @OnCheckedChanged({
            R.id.toggleInformationFromApp,
            R.id.toggleInformationFromAsukabu,
            R.id.toggleInformationFromCompany,
            R.id.toggleInformationFromNews
    })
    void onChangeOptions(CompoundButton btn) {
        // Changes fired by setChecked inside applyReceiveFlags land here while the count is still
        // 0, so loading the profile never posts an update.
        if (profileLoadCount > 0 && userProfile != null) {
            int flags = getReceiveFlags();

            HashMap<String, String> params = new HashMap<>();
            params.put("name", userProfile.name);

            if (userProfile.aboutMe != null) {
                params.put("about_me", userProfile.aboutMe);
            }
            if (userProfile.email != null) {
                params.put("email", userProfile.email);
            }

            // The toggles go as a decimal string: news and app on with the other two off gives
            // "1001", which is sent as "9".
            params.put("is_receive_email", String.valueOf(flags));
            params.put("push_notify_off", String.valueOf(userProfile.isPushNotifyOff));
            params.put("thumbnail_url_type", userProfile.thumbnailUrlType);

            // The response goes to onProfileLoaded, which replaces userProfile; because the count
            // is already above 0, the toggles are not reset.
            service.updateUser(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onProfileLoaded, this::ignoreError);
            showProgress();
        }
    }

    // One bit per toggle, from the highest: news, company, asukabu, app
    private int getReceiveFlags() {
        String newsFlag = btnFromNews.isChecked() ? "1" : "0";
        String companyFlag = btnFromCompany.isChecked() ? "1" : "0";
        String asukabuFlag = btnFromAsukabu.isChecked() ? "1" : "0";
        String appFlag = btnFromApp.isChecked() ? "1" : "0";
        // Example: news off, company on, asukabu on, app off builds "0110", which parses to 6.
        return Integer.parseInt(newsFlag + companyFlag + asukabuFlag + appFlag, 2);
    }

    /**
     * Reads the bits in the same order getReceiveFlags writes them: character 0 is news and
     * character 3 is app. Example: 5 gives "101", which is padded at the front to "0101", so
     * company and app are checked.
     */
    private void applyReceiveFlags(int flags) {
        // Pad the binary form to four flag digits
        String binaryFlags = Integer.toBinaryString(flags);
        while (binaryFlags.length() < 4) {
            if (flags < 10) {
                binaryFlags = "0" + binaryFlags;
            } else {
                binaryFlags = binaryFlags + "0";
            }
        }

        btnFromApp.setChecked((binaryFlags.charAt(3) == '1'));
        btnFromAsukabu.setChecked((binaryFlags.charAt(2) == '1'));
        btnFromCompany.setChecked((binaryFlags.charAt(1) == '1'));
        btnFromNews.setChecked((binaryFlags.charAt(0) == '1'));
    }

    public void onProfileLoaded(UserDto profile) {
        dismissProgress();
        userProfile = profile;
        if (profileLoadCount == 0) {
            // Runs before the count is raised, so the checked-change callbacks this fires are
            // ignored by onChangeOptions.
            applyReceiveFlags(profile.isReceiveEmail);
            profileLoadCount ++;
        }
    }

    /**
     * Handles failures of both the profile load and the update: it hides the progress indicator
     * and passes the error to ErrorHandler.
     */
    public void ignoreError(Throwable e) {
        dismissProgress();
        ErrorHandler.handleError(this, e);
    }
}
