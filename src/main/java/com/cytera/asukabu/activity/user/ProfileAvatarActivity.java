/*
 * Shows one image full screen, loaded from the ARGS_PROOF_IMAGE extra, and closes when the image
 * is tapped.
 */
package com.cytera.asukabu.activity.user;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.util.ImageLoader;

public class ProfileAvatarActivity extends BaseActivity {
    @BindView(R.id.iv_profile_avatar_full) ImageView mIvFull;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_avatar);

        // Without an intent or extras, the layout is shown and no image is loaded.
        if (getIntent() == null || getIntent().getExtras() == null) return;
        ImageLoader.loadImage(this, mIvFull, getIntent().getExtras().getString("ARGS_PROOF_IMAGE"));
    }

    @OnClick(R.id.iv_profile_avatar_full)
    public void onClickProofClose() {
        finish();
    }
}
