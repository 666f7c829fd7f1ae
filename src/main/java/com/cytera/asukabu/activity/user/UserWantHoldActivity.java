/*
 * Sets the header from the key_title extra and fills ln_main with a WHFragment built from the
 * key_type and user_id extras.
 */
package com.cytera.asukabu.activity.user;

import android.os.Bundle;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.user.fragment.WHFragment;

public class UserWantHoldActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_want_hold);
    String title = getIntent().getStringExtra("key_title");
    setHeaderTitle(title);
    long userId = getIntent().getLongExtra("user_id", 0);
    // key_type defaults to 0 when the extra is absent and is passed to the fragment unchanged.
    int type = getIntent().getIntExtra("key_type", 0);

    // A missing or non-positive user id leaves the container empty; the type alone does not add
    // the fragment.
    if (userId > 0) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.ln_main, WHFragment.newInstance(type, userId))
          .commitAllowingStateLoss();
    }
  }
}
