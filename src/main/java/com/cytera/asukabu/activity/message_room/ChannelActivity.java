/*
 * Hosts the board list in a swipe fragment and lets the user start a new board. Tapping the add
 * button opens AddRoomActivity for a result. When it comes back OK, or when any child returns
 * result 777, a SignalEvent is posted on the event bus half a second later. A coaching dialog is
 * shown once, tracked by a flag in the showcase settings kept in preferences.
 */
package com.cytera.asukabu.activity.message_room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseTopActivity;
import com.cytera.asukabu.activity.message_room.fragment.BoardSwipeFragment;
import com.cytera.asukabu.dto.ShowcaseViewSetting;
import com.cytera.asukabu.event.SignalEvent;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.CoatchingDialog;

public class ChannelActivity extends BaseTopActivity {


    @BindView(R.id.tv_add_comment)
    TextView mTvAddComment;


    public boolean isFromDeeplinkTap = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() returns null when the intent carries no extras, so the resulting exception
        // is caught and the flag falls back to false.
        try {
                isFromDeeplinkTap = getIntent().getExtras().getBoolean("IS_FROM_DEEPLINK_TAP", false);
            } catch (Exception ex) {
                isFromDeeplinkTap = false;
            }


        clearMenuSelection();

        setContentView(R.layout.activity_channel);


        setTabMessages();

        BoardSwipeFragment swipeFragment = new BoardSwipeFragment();
        addFragment(swipeFragment, R.id.fl_channel, false);


        mTvAddComment.setText(getString(R.string.btn_add_room_in_channel));

        ShowcaseViewSetting showcaseViewSetting = PrefStore.getObjectForKey(this, PrefStore.PrefKey.OBJ_SHOWCASE, ShowcaseViewSetting.class);
        // The dialog shows only when a settings object is already stored and its flag is still
        // false. Marking and saving the flag right after means later visits skip it. With nothing
        // stored, no dialog is shown and nothing is saved.
        if (showcaseViewSetting != null && !showcaseViewSetting.isShowedTimeline) {
            CoatchingDialog.newInstance(
                    "掲示板",
                    "左下のボタンから掲示板を立てたり、掲示板に書き込みをしてみんなで話してみましょう！")
                    .show(getSupportFragmentManager(), "dialog");
            showcaseViewSetting.isShowedTimeline = true;
            PrefStore.putObjectForKey(this, PrefStore.PrefKey.OBJ_SHOWCASE, showcaseViewSetting);
        }
    }


    @OnClick(R.id.tv_add_comment)
    void clickAdd() {
        Intent it = new Intent(this, AddRoomActivity.class);
        // Request code 112 is the value onActivityResult matches to recognise the return from this
        // screen.
        startActivityForResult(it, 112);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 112) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new SignalEvent());
                    }
                }, 500);
            }
        } else if (resultCode == 777) {
            // 777 is returned by RoomDetailActivity when the board list should be refreshed
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bus.post(new SignalEvent());
                }
            }, 500);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
