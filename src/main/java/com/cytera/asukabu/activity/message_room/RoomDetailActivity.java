/*
 * Shows one board thread. It resolves the thread id from the intent, fetches the thread's detail
 * from the service behind a progress indicator, and adds a RoomDetailFragment for the loaded
 * thread. Errors are logged, passed to ErrorHandler and close the screen. It also listens on the
 * event bus and closes with result 777 when an IdEvent names the owner of the thread it was opened
 * with.
 */
package com.cytera.asukabu.activity.message_room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.message_room.fragment.RoomDetailFragment;
import com.cytera.asukabu.dto.BoardThreadsDto;
import com.cytera.asukabu.event.IdEvent;
import com.cytera.asukabu.util.ErrorHandler;
import com.squareup.otto.Subscribe;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class RoomDetailActivity extends BaseActivity {

    private BoardThreadsDto.Item thread;
    private int commentId = 0;
    public boolean isFromDeeplinkTap = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_detail);

        setHeaderTitle(getString(R.string.title_room_detail));

        long threadId = getIntent().getLongExtra("key_thread_board_id", 0);
        commentId = getIntent().getIntExtra("key_thread_board_comment_id", 0);
        isFromDeeplinkTap = getIntent().getBooleanExtra("IS_FROM_DEEPLINK_TAP", false);

        if (getIntent().getParcelableExtra("key_thread_board") != null) {
            thread = getIntent().getParcelableExtra("key_thread_board");
        }

        // A parcelable thread overrides the id extra: a thread with id 42 is fetched even if
        // key_thread_board_id says 7. With neither present, the id stays 0.
        if (thread != null) {
            threadId = thread.id;
        }

        showProgress();
        service.getThreadDetail(threadId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onThreadLoaded, this::ignoreError);

    }

    public void onThreadLoaded(BoardThreadsDto.Item threadDto) {
        dismissProgress();
        showFragment(threadDto);
    }

    public void ignoreError(Throwable error) {
        Timber.w(error.getMessage());
        dismissProgress();
        ErrorHandler.handleError(this, error);
        finish();
    }

    private void showFragment(BoardThreadsDto.Item threadDto) {
        // Only a deeplink open uses newInstanceWithOptions, which also carries the flag. commentId
        // is 0 when no comment id was passed.
        Fragment fragment = isFromDeeplinkTap ? RoomDetailFragment.newInstanceWithOptions(threadDto, isFromDeeplinkTap, commentId) : RoomDetailFragment.newInstance(threadDto, commentId);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_room_detail, fragment)
                .commit();
    }


    @Subscribe
    public void onRefreshBoard(IdEvent event) {
        // thread is the object from the intent, not the loaded one, so a screen opened by id alone
        // ignores every IdEvent.
        if (thread != null) {
            if (thread.user.id == event.getValue()) {
                setResult(777, new Intent());
                finish();
            }

        }
    }
}
