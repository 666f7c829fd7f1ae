/*
 * Opens the board list titled by the fixed header text, showing the bookmarked boards of the user
 * named by the user_id extra inside the ln_main container.
 */
package com.cytera.asukabu.activity.user;

import android.os.Bundle;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.message_room.fragment.ChannelFragment;

public class UserFavoriteBoardActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_favorite_board);
    setHeaderTitle("掲示板リスト");
    long userId = getIntent().getLongExtra("user_id", 0);

    // With the extra missing the id is 0, so no fragment is added and the container stays empty.
    if (userId > 0) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.ln_main, ChannelFragment.createForUser(userId, "bookmarks"))
          .commitAllowingStateLoss();
    }
  }
}
