/*
 * Base for screens with the bottom menu: it disables the entry for the current screen, opens the
 * other menu screens, rotates server messages in a top text line and decides whether the school
 * badge shows. The selected menu id and current tab are static, so they carry between screen
 * instances; a menu launch clears the id and the new screen's setContentView records its own. The
 * rotation loops between showNextMessage, which slides a message in and posts
 * scrollMessageRunnable after 5 seconds, and that runnable, which slides it out and calls
 * showNextMessage again; onPause stops the loop and onResume starts it anew.
 */
package com.cytera.asukabu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.adobe.marketing.mobile.MobileCore;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.akschool.SchoolActivity;
import com.cytera.asukabu.activity.message_room.ChannelActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.activity.user.ProfileActivity;
import com.cytera.asukabu.activity.voice.CommentsActivity;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.MessagesDto;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * メニューが付く画面の基底Activity
 */
public abstract class BaseTopActivity extends BaseActivity {
    @BindView(R.id.menu_stock)
    View menuStock;
    @BindView(R.id.menu_profile)
    View menuProfile;
    @BindView(R.id.menu_comments)
    View menuVoice;
    @BindView(R.id.menu_thread_board)
    View menuThreadBoard;
    @BindView(R.id.menu_akschool)
    View menuSchool;
    @BindView(R.id.tv_top_message)
    TextView tvTopMessage;
    @BindView(R.id.tv_school_badge)
    TextView tvSchoolBadge;


    private List<MessagesDto.Item> messageItems;
    /**
     * Resource id of the menu entry disabled on the current screen, or 0 when none is recorded;
     * being static, a screen opened without a menu launch takes its parent's entry.
     */
    private static int selectedMenuId;
    /**
     * Tab code set by the setTab methods: 0 home, 1 comments, 2 messages, 3 school, 4 profile; it
     * starts at 0, so isHomeTab is true until a setter runs.
     */
    private static int currentTab;
    /**
     * Non-zero only when this screen took its entry from selectedMenuId instead of recording its
     * own; onBackPressed reads it.
     */
    private int menuIndex = 0;
    /**
     * Created while the activity is built on the main thread, so the runnables posted to it run
     * there.
     */
    private Handler handler = new Handler();
    /** The message request of this resume, dropped at pause so a late answer starts no rotation. */
    private Disposable messageRequest;
    /**
     * Index of the next message to show; wraps to 0 once it reaches the list size.
     */
    private int messageIndex = 0;

    /**
     * Second half of the rotation: slides the current text out, then shows the next message, which
     * slides in and schedules this runnable again.
     */
    private Runnable scrollMessageRunnable = new Runnable() {
        @Override
        public void run() {
            Animation anim = AnimationUtils.loadAnimation(BaseTopActivity.this,
                    R.anim.smooth_move_down_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showNextMessage();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tvTopMessage.startAnimation(anim);
        }
    };

    @OnClick(R.id.menu_stock)
    void clickStock() {
        // Clearing the static id lets the stock screen record its own entry in setContentView;
        // CLEAR_TASK with NEW_TASK makes it the only screen in its task.
        selectedMenuId = 0;
        Intent intent = new Intent(this, StockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    protected void setTabHome() {
        currentTab = 0;
    }

    @OnClick(R.id.menu_comments)
    void clickComments() {
        launchActivity(CommentsActivity.class);
    }

    protected void setTabComments() {
        currentTab = 1;
    }

    @OnClick(R.id.menu_profile)
    void clickProfile() {
        launchActivity(ProfileActivity.class);
    }

    protected void setTabProfile() {
        currentTab = 4;
    }

    @OnClick(R.id.menu_thread_board)
    public void clickMessageRooms() {
        launchActivity(ChannelActivity.class);
    }

    protected void setTabMessages() {
        currentTab = 2;
    }

    @OnClick(R.id.menu_akschool)
    void clickAkSchool() {
        launchActivity(SchoolActivity.class);
        // Opening the school screen hides its badge from then on; when the saved init data has the
        // request field at 1, another flag is set that closes the third badge branch in onResume.
        PrefStore.putObjectForKey(this, PrefKey.IS_SHOW_SCHOOL_BADGE, false);
        InitializeDto initializeDto = PrefStore.getObjectForKey(this, PrefKey.OBJ_INIT, InitializeDto.class);
        if (initializeDto != null && initializeDto.rakutenRequested == 1) {
            PrefStore.putObjectForKey(this, PrefKey.IS_SHOW_BAGDE_RAKUTEN, true);
        }
    }

    protected void setTabSchool() {
        currentTab = 3;
    }


    @Override
    public void onBackPressed() {
        // A screen that recorded its own entry, or none, clears the shared id on back; a screen
        // that took the id from its parent leaves it set.
        if (menuIndex == 0) {
            selectedMenuId = 0;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the message rotation and its request while paused; onResume fetches messages
        // again and restarts it.
        handler.removeCallbacks(scrollMessageRunnable);
        if (messageRequest != null) {
            messageRequest.dispose();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();
        // The response arrives on the main thread and starts the rotation, and the disposable is
        // kept so onPause can drop it; an error is only printed and leaves the text as it was.
        messageRequest = service.message()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showMessages, Throwable::printStackTrace);

        InitializeDto initializeDto = PrefStore.getObjectForKey(this, PrefKey.OBJ_INIT, InitializeDto.class);
        // Badge rule in order: never on the school screen itself; shown when its own flag is set;
        // else shown when init data is stored, the request flag is set and neither the
        // dialog-shown flag nor the second badge flag is set; otherwise hidden.
        if (this instanceof SchoolActivity) {
            tvSchoolBadge.setVisibility(View.GONE);
        } else if (PrefStore.getBoolean(this, PrefKey.IS_SHOW_SCHOOL_BADGE)) {
            tvSchoolBadge.setVisibility(View.VISIBLE);
        } else if (initializeDto != null
                && PrefStore.getBoolean(this, PrefKey.RAKUTEN_REQUESTED)
                && !PrefStore.getBoolean(this, PrefKey.AKSCHOOL_DIALOG_SHOWN)
                && !PrefStore.getBoolean(this, PrefKey.IS_SHOW_BAGDE_RAKUTEN)) {
            tvSchoolBadge.setVisibility(View.VISIBLE);
        } else {
            tvSchoolBadge.setVisibility(View.GONE);
        }
    }


    public void showMessages(MessagesDto messagesDto) {
        messageItems = messagesDto.items;
        showNextMessage();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // A positive id means this screen was opened from a menu screen without a menu launch, so
        // it disables the same entry and keeps that id in menuIndex.
        if (selectedMenuId > 0) {
            menuIndex = selectedMenuId;
            findViewById(menuIndex).setEnabled(false);
            return;
        }

        // Otherwise a menu screen records its own entry for screens opened from it; any other
        // screen leaves the id at 0 and disables nothing.
        if (this instanceof StockActivity) {
            selectedMenuId = R.id.menu_stock;
            menuStock.setEnabled(false);
        } else if (this instanceof CommentsActivity) {
            selectedMenuId = R.id.menu_comments;
            menuVoice.setEnabled(false);
        } else if (this instanceof ProfileActivity) {
            selectedMenuId = R.id.menu_profile;
            menuProfile.setEnabled(false);
        } else if (this instanceof ChannelActivity) {
            selectedMenuId = R.id.menu_thread_board;
            menuThreadBoard.setEnabled(false);
        } else if (this instanceof SchoolActivity) {
            selectedMenuId = R.id.menu_akschool;
            menuSchool.setEnabled(false);
        }
    }

    /**
     * Also zeroes menuIndex, so a later back press clears the shared id.
     */
    public void clearMenuSelection() {
        clearSelectedMenu();
        menuIndex = 0;
    }

    public static void clearSelectedMenu() {
        selectedMenuId = 0;
    }


    public static boolean isHomeTab() {
        return currentTab == 0;
    }

    private void showNextMessage() {
        // Relies on showMessages having set the list; an empty list blanks the text and ends the
        // rotation.
        if (messageItems.size() == 0) {
            tvTopMessage.setText("");
            return;
        }
        // With 3 messages the index runs 0, 1, 2, and the value 3 wraps to 0 here.
        if (messageIndex >= messageItems.size()) {
            messageIndex = 0;
        }
        tvTopMessage.setText(messageItems.get(messageIndex).text);
        // A single message stays still, with no animation and nothing scheduled.
        if (messageItems.size() <= 1) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.smooth_move_top_down);
        if (messageItems.size() > 1) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 5000 ms is how long each message stays before it slides out.
                    handler.postDelayed(scrollMessageRunnable, 5000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        tvTopMessage.startAnimation(anim);
        // Advanced after the text is set, so the field names the message that shows next.
        if (messageItems.size() > 1) {
            messageIndex++;
        }
    }

    private void launchActivity(Class<?> klass) {
        // CLEAR_TOP with NEW_TASK brings back an instance already in the task by closing the
        // screens above it; NO_ANIMATION skips the transition.
        selectedMenuId = 0;
        Intent intent = new Intent(this, klass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @SuppressLint("CheckResult")
    public void registerPushToken() {
        // Passes the token stored under PUSH_TOKEN to MobileCore as the push identifier; the log
        // line leaves out the token itself.
        String pushToken = PrefStore.getString(this, PrefKey.PUSH_TOKEN);
        MobileCore.setPushIdentifier(pushToken);
        timber.log.Timber.i("pushToken set");
    }

}
