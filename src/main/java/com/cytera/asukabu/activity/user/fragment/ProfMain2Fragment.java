/*
 * Shows a user's comment, board-comment and bookmark counts, and opens a list screen for each. The
 * Otto handler onHasUserDto fills the three counters and stores the user id. The three click
 * handlers put that id into the Intents they start. Until that event arrives userId stays 0, so
 * the first two handlers leave user_id out, while the board-favorites handler still sends the 0.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.user.UserCommentsActivity;
import com.cytera.asukabu.activity.user.UserFavoriteBoardActivity;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.NumberFormatter;
import com.squareup.otto.Subscribe;

public class ProfMain2Fragment extends BaseFragment
{
    public ProfMain2Fragment()
    {
        super();
    }

    @BindView(R.id.tv_comments_count)
    TextView tvCommentsCount;
    @BindView(R.id.tv_board_comments_count)
    TextView tvBoardCommentsCount;
    @BindView(R.id.tv_bookmarks_count)
    TextView tvBookmarksCount;

    private long userId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_prof_main_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Passes the analytics screen-name string resource to the base class's showMessage once
        // the view exists.
        showMessage(getString(R.string.analytics_screen_profile_tab_comment));
    }

    @OnClick(R.id.ln_comment)
    void clickComment() {
        Intent intent = new Intent(activity, UserCommentsActivity.class);
        intent.putExtra("key_title", "コメント");
        // A zero or negative id, as before any UserDto has arrived, leaves user_id out of the
        // Intent entirely.
        if(userId > 0) {
            intent.putExtra("user_id", userId);
        }
        startActivity(intent);
    }

    @OnClick(R.id.ln_question)
    void clickQuestion() {
        Intent intent = new Intent(activity, UserCommentsActivity.class);
        intent.putExtra("key_title", "掲示板書込");
        if(userId > 0) {
            intent.putExtra("user_id", userId);
            // c_type is added only together with user_id, so with userId 0 this starts the same
            // request as clickComment with just a different title.
            intent.putExtra("c_type", 123);
        }
        startActivity(intent);
    }

    @OnClick(R.id.ln_thread_board)
    void clickThreadBoard() {
        Intent intent = new Intent(activity, UserFavoriteBoardActivity.class);
        // Unlike the two handlers above, the id is put even while it is still 0.
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    @Subscribe
    public void onHasUserDto(UserDto dto) {
        // Storing the id here is what lets the three click handlers target this profile's user.
        userId = dto.id;
        tvCommentsCount.setText(NumberFormatter.format(dto.comments_count));
        tvBoardCommentsCount.setText(NumberFormatter.format(dto.boardCommantsCount));
        tvBookmarksCount.setText(NumberFormatter.format(dto.bookmarksCount));
    }
}
