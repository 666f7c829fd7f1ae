/*
 * Shared base for the app's screens. It locks them to portrait, takes the application bus and
 * creates an API service in onCreate, and binds the optional header views whenever a layout is
 * set. It listens on the bus only between onResume and onPause. Long-pressing a comment, question
 * or answer stores that view in onCreateContextMenu and opens a delete, report or block menu,
 * chosen by whether the item belongs to the stored user id. onContextItemSelected reads the stored
 * view back, calls the matching endpoint on an IO thread and handles the result on the main
 * thread, where handlers close the progress dialog, send analytics and post bus events.
 */
package com.cytera.asukabu.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.cytera.asukabu.MainApplication;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.message_room.RoomDetailActivity;
import com.cytera.asukabu.activity.stock.CommentActivity;
import com.cytera.asukabu.activity.user.ProfileActivity;
import com.cytera.asukabu.activity.voice.CommentsActivity;
import com.cytera.asukabu.dto.AnswersDto;
import com.cytera.asukabu.dto.QuestionsDto;
import com.cytera.asukabu.dto.ReportDto;
import com.cytera.asukabu.event.AnswerEvent;
import com.cytera.asukabu.event.CommentEvent;
import com.cytera.asukabu.event.UserBlockEvent;
import com.cytera.asukabu.service.ApiClientFactory;
import com.cytera.asukabu.service.AsukabuService;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.EventTracker;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.AutoScaleTextView;
import com.cytera.asukabu.view.CommentLayout;
import com.cytera.asukabu.view.CustomDialogTradeReal;
import com.cytera.asukabu.view.CustomDialogWhite;
import com.cytera.asukabu.view.CustomDialogWhiteNoTitle;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.otto.Bus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract; it checks its own concrete subclass with instanceof to choose the analytics page name
 * for comment actions.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate. The activity is registered only while resumed, so subscriber methods in
     * subclasses receive events only between onResume and onPause.
     */
    protected Bus bus;

    /**
     * A fresh client is created per activity in onCreate, and every context-menu action goes
     * through it.
     */
    protected AsukabuService service;

    /**
     * Each dialog field holds the last dialog shown by its show method, which dismisses the
     * previous one before replacing it.
     */
    public CustomDialogWhite whiteDialog;
    public CustomDialogWhiteNoTitle whiteNoTitleDialog;
    public CustomDialogTradeReal tradeDialog;

    /**
     * Created lazily by showProgress, then reused and shared by every request, and cleared in
     * onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * View the last context menu was opened on, set in onCreateContextMenu and read in
     * onContextItemSelected; it is null until a menu has been opened.
     */
    private View contextView;

    /**
     * Optional callback run by notifyCommentListener after a comment is deleted; when it is null,
     * nothing is notified.
     */
    public CommentLayout.CommentClickListener commentListener;

    /**
     * Bound when setContentView runs; stays null on layouts without this view, which is why the
     * header setters check for null.
     */
    @BindView(R.id.tv_header_title)
    AutoScaleTextView tvHeaderTitle;

    @BindView(R.id.btn_header_right)
    TextView btnHeaderRight;

    /**
     * Optional binding, so layouts without a back button are allowed; a click behaves like the
     * system back key.
     */
    @OnClick(R.id.btn_header_back)
    @Optional
    void clickBack() {
        onBackPressed();
    }

    public void onEventIgnored(String event) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Comment rows are recognised by the view's own type, while questions and answers are
        // recognised by the view's tag.
        Object tag = contextView.getTag();

        switch (item.getItemId()) {

            // Report comment
            case R.id.menu_report:

                // commentId stays -1 if the view matches none of the reportable kinds, and then no
                // request is sent. action_page and event_name stay empty unless a CommentLayout is
                // reported on a known screen.
                long commentId = -1;
                String type = null;
                String action_page = "";
                String event_name = "";

                // Report comment
                if (contextView instanceof CommentLayout) {

                    CommentLayout commentLayout = (CommentLayout) contextView;

                    type = "Comment";
                    commentId = commentLayout.getCommentItem().commentId;

                    // Type AsukabuComment maps to timeline events; any other type maps to board
                    // events.
                    if (commentLayout.getCommentItem().type.equals("AsukabuComment")) {
                        event_name = "event_timeline_comment_report";
                    } else {
                        event_name = "event_board_comment_report";
                    }

                    // The page name depends on the concrete subclass. On a CommentActivity without
                    // timeline details, or on any other screen, it stays empty and the report is
                    // not tracked.
                    if (this instanceof RoomDetailActivity) {
                        action_page = "board_detail";
                    } else if (this instanceof ProfileActivity) {
                        ProfileActivity profile = (ProfileActivity) this;

                        if (profile.isMyPage()) {
                            action_page = "mypage_comment";
                        } else {
                            action_page = "profile_comment";
                        }
                    } else if (this instanceof CommentsActivity) {
                        action_page = "timeline";
                    } else if (this instanceof CommentActivity) {

                        CommentActivity commentActivity = (CommentActivity) this;
                        if (commentActivity.timelineDetails) {
                            action_page = "timeline_comment_detail";
                        }
                    }

                    // Report question
                } else if (tag instanceof QuestionsDto.Item) {

                    // Question reports carry the question id with type StockQuestion and set no
                    // page or event name, so handleReportSent tracks nothing for them.
                    QuestionsDto.Item question = (QuestionsDto.Item) tag;

                    commentId = question.questionId;
                    type = "StockQuestion";

                    // Report answer
                } else if (tag instanceof AnswersDto.Item) {

                    AnswersDto.Item answer = (AnswersDto.Item) tag;

                    commentId = answer.answerId;
                    type = "StockAnswer";
                }

                // Sends only when one of the branches above set an id.
                if (commentId >= 0) {
                    showProgress();

                    // The lambdas need effectively final copies of these locals.
                    final long fCommentId = commentId;
                    final String fType = type;
                    final String fAction_page = action_page;
                    final String fEvent_name = event_name;
                    // The request runs on an IO thread and its result or error arrives on the main
                    // thread, where the progress dialog can be dismissed.
                    service.report(type, commentId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(report -> handleReportSent(fType, fAction_page, fEvent_name, fCommentId, report),
                                    throwable -> onReportError(throwable));
                }
                // The item is reported as consumed even when nothing was sent.
                return true;

            // Delete comment
            case R.id.menu_delete:

                // Delete comment
                if (contextView instanceof CommentLayout) {

                    CommentLayout commentLayout = (CommentLayout) contextView;

                    showProgress();

                    // The layout itself is passed on, so the handler can read its item for
                    // analytics and the bus event.
                    service.deleteComment(commentLayout.getCommentItem().commentId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> handleCommentDeleted(commentLayout, response),
                                    throwable -> onCommentDeleteError(throwable));

                    // Delete answer
                } else if (tag instanceof AnswersDto.Item) {

                    // onCreateContextMenu offers delete for an answer only when its author id
                    // equals the stored user id.
                    final AnswersDto.Item answer = (AnswersDto.Item) tag;

                    showProgress();

                    service.deleteAnswer(answer.answerId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> handleAnswerDeleted(answer, response),
                                    throwable -> onAnswerDeleteError(throwable));
                }
                return true;

            case R.id.menu_block:

                // Block comment
                if (contextView instanceof CommentLayout) {

                    final CommentLayout commentLayout = (CommentLayout) contextView;
                    // Blocks by the comment author's id, and an id of zero or less sends nothing.
                    // No progress dialog is shown for this request, and failures go to
                    // ignoreError.
                    final long userId = commentLayout.getCommentItem().user.id;

                    if (userId > 0) {
                        service.blockUserComments((int) userId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(response -> handleUserBlocked(commentLayout, userId, response),
                                        throwable -> ignoreError(throwable));
                    }
                }
                return true;
            default:
                // Any other item, such as those from the buy-stock menu, falls through to the
                // framework handling.
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Error consumer for block requests; the failure is dropped without any message to the user.
     */
    private static void ignoreError(Throwable throwable) throws Exception {
    }

    /**
     * Runs on the main thread after a block succeeds. Analytics are sent only when a page name is
     * known: a block on RoomDetailActivity by user 42 tracks board_detail with otheruser_id 42,
     * while a CommentActivity without timeline details tracks nothing. The UserBlockEvent is
     * posted in every case.
     */
    private void handleUserBlocked(CommentLayout comment, long userId, Object response) throws Exception {
        String action_page = "";
        String event_name;
        if (comment.getCommentItem().type.equals("AsukabuComment")) {
            event_name = "event_timeline_comment_block";
        } else {
            event_name = "event_board_comment_block";
        }
        if (this instanceof RoomDetailActivity) {

            action_page = "board_detail";
            trackAction(event_name, action_page, String.valueOf(userId));
        } else if (this instanceof ProfileActivity) {

            ProfileActivity profile = (ProfileActivity) this;

            if (profile.isMyPage()) {

                action_page = "mypage_comment";
            } else {

                action_page = "profile_comment";
            }
            trackAction(event_name, action_page, String.valueOf(userId));

        } else if (this instanceof CommentsActivity) {

            action_page = "timeline";
            trackAction(event_name, action_page, String.valueOf(userId));

        } else if (this instanceof CommentActivity) {

            CommentActivity commentAct = (CommentActivity) this;
            if (commentAct.timelineDetails) {

                action_page = "timeline_comment_detail";
                trackAction(event_name, action_page, String.valueOf(userId));

            }
        }
        bus.post(new UserBlockEvent(true, comment.getCommentItem().user.id));
    }

    /**
     * Uses the same page selection as the block handler, but with the comment id. After tracking,
     * it posts a CommentEvent carrying the deleted item and then notifies the comment listener.
     */
    private void handleCommentDeleted(CommentLayout commentLayout, Response response) throws Exception {

        dismissProgress();
        String action_page = "";
        String event_name;
        if (commentLayout.getCommentItem().type.equals("AsukabuComment")) {
            event_name = "event_timeline_comment_delete";
        } else {
            event_name = "event_board_comment_delete";
        }
        if (this instanceof RoomDetailActivity) {

            action_page = "board_detail";
            trackAction(event_name, action_page, String.valueOf(commentLayout.getCommentItem().commentId));

        } else if (this instanceof ProfileActivity) {

            ProfileActivity profile = (ProfileActivity) this;

            if (profile.isMyPage()) {

                action_page = "mypage_comment";
            } else {

                action_page = "profile_comment";
            }
            trackAction(event_name, action_page, String.valueOf(commentLayout.getCommentItem().commentId));

        } else if (this instanceof CommentsActivity) {

            action_page = "timeline";
            trackAction("event_timeline_comment_delete", action_page, String.valueOf(commentLayout.getCommentItem().commentId));

        } else if (this instanceof CommentActivity) {

            CommentActivity commentAct = (CommentActivity) this;
            if (commentAct.timelineDetails) {

                action_page = "timeline_comment_detail";
                trackAction(event_name, action_page, String.valueOf(commentLayout.getCommentItem().commentId));

            }
        }

        bus.post(new CommentEvent(commentLayout.getCommentItem()));

        notifyCommentListener();
    }

    /**
     * Dismisses the dialog first so it does not stay open while ErrorHandler handles the failure;
     * the answer and report error paths below work the same way.
     */
    private void onCommentDeleteError(Throwable throwable) throws Exception {
        dismissProgress();

        ErrorHandler.handleError(this, throwable);
    }

    /**
     * Answer deletion sends no analytics, and only the AnswerEvent is posted.
     */
    private void handleAnswerDeleted(AnswersDto.Item item, Response response) throws Exception {
        dismissProgress();
        bus.post(new AnswerEvent(item));
    }

    private void onAnswerDeleteError(Throwable throwable) throws Exception {
        dismissProgress();
        ErrorHandler.handleError(this, throwable);
    }

    /**
     * Only comment reports with both a page and an event name are tracked, while question and
     * answer reports just close the progress dialog.
     */
    private void handleReportSent(String type, String action_page, String event_name, long commentId, ReportDto report) throws Exception {
        if (type != null && type == "Comment" && !action_page.isEmpty() && !event_name.isEmpty()) {
            trackAction(event_name, action_page, String.valueOf(commentId));
        }
        dismissProgress();
    }

    private void onReportError(Throwable throwable) throws Exception {
        dismissProgress();

        ErrorHandler.handleError(this, throwable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every subclass opens in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        bus = MainApplication.get(this).getBus();
        service = ApiClientFactory.createAsukabuService(this);

        // The activity logo is set on the support action bar, which is then hidden. A missing
        // component is only logged.
        PackageManager pm = getPackageManager();
        ComponentName componentName = getComponentName();
        try {
            Drawable activityIcon = pm.getActivityLogo(componentName);
            getSupportActionBar().setLogo(activityIcon);
        } catch (PackageManager.NameNotFoundException ex) {
            timber.log.Timber.e(ex, "get activity icon error");
        }
        getSupportActionBar().hide();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Stored because onContextItemSelected receives only the menu item, not the view.
        contextView = v;
        Object tag = v.getTag();
        // The signed-in user's id from preferences decides the menu: the user's own comments and
        // answers get delete, and others get report.
        long userId = PrefStore.getLong(this, PrefStore.PrefKey.USER_ID);
        if (v instanceof CommentLayout) {
            CommentLayout commentLayout = (CommentLayout) v;
            long accountUserId = commentLayout.getCommentItem().user.id;

            // own comment
            if (accountUserId == userId) {
                getMenuInflater().inflate(R.menu.context_menu_delete, menu);
            } else {
                getMenuInflater().inflate(R.menu.context_menu_report, menu);
            }
        } else if (tag instanceof QuestionsDto.Item) {
            // questions only offer the report option
            getMenuInflater().inflate(R.menu.context_menu_qa_report, menu);
        } else if (tag instanceof AnswersDto.Item) {
            AnswersDto.Item item = (AnswersDto.Item) tag;
            long accountUserId = item.user.id;
            // own answer
            if (accountUserId == userId) {
                getMenuInflater().inflate(R.menu.context_menu_qa_delete, menu);
            }
            // not own answer
            else {
                getMenuInflater().inflate(R.menu.context_menu_qa_report, menu);
            }
        } else if (v.getId() == R.id.btn_buy_stock) {
            getMenuInflater().inflate(R.menu.context_menu_buy_stock, menu);
        } else {
            // Any other view gets the default menu.
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed and dropped before teardown so the dialog does not outlive the activity.
        dismissProgress();
        progressDialog = null;
        super.onDestroy();
    }

    /**
     * Home finishes the activity, and every item is reported as handled, including items this
     * method ignores.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Unregisters before super so no bus events reach a paused screen; this must stay paired
        // with the register call in onResume.
        bus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An exception from registering is caught and only logged as a warning, so the activity
        // keeps resuming.
        try {
            bus.register(this);
        } catch (Exception ex) {
            timber.log.Timber.w("Resume mBus crashed ->> Retry after 500ms");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Analytics screen tracking is started and stopped with the activity's visible lifetime.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Binds after each inflation through this method, filling the optional header fields and the
     * back-button click handler.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    /**
     * Shows nothing to the user; it only records a screen view named by msg.
     */
    public void showMessage(String msg) {
        EventTracker.trackScreenView(this, msg);
    }

    /**
     * Does nothing when no dialog has been created or when it is already hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Removes the stored auth token, user id, current user and social logins, and resets the top
     * menu selection.
     */
    public void clearUserSession() {
        PrefStore.remove(this, PrefStore.PrefKey.AUTH_TOKEN);
        PrefStore.remove(this, PrefStore.PrefKey.USER_ID);
        PrefStore.remove(this, PrefStore.PrefKey.CURRENT_USER);
        PrefStore.clearTwitterAuth(this);
        PrefStore.clearFacebookAuth(this);
        BaseTopActivity.clearSelectedMenu();
    }

    public void notifyCommentListener() {
        if (commentListener != null) {
            commentListener.onCommentMenu();
        }
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    /**
     * Swaps out whatever fragment the container holds. A plain commit throws if the activity's
     * state was already saved; replaceFragment is identical except for its commit.
     */
    public void addFragment(Fragment fragment, int layoutId, boolean addToStack) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The first pair animates forward navigation, and the second pair animates popping the
        // back stack.
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.replace(layoutId, fragment);

        // With addToStack, back returns to the previous fragment; without it, the old fragment is
        // discarded.
        if (addToStack)
            transaction.addToBackStack(null);

        transaction.commit();
    }

    public void replaceFragment(Fragment fragment, int layoutId, boolean addToStack) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.replace(layoutId, fragment);

        if (addToStack)
            transaction.addToBackStack(null);

        // Allowed even after the state was saved, but the change may then be lost when the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public void setHeaderTitle(String headerTitle) {
        if (tvHeaderTitle != null) {
            tvHeaderTitle.setText(headerTitle);
        }
    }

    public void setHeaderEllipsize(TextUtils.TruncateAt ellipsize) {
        if (tvHeaderTitle != null) {
            tvHeaderTitle.setEllipsize(ellipsize);
        }
    }

    public void setHeaderMaxLines(int maxLines) {
        if (tvHeaderTitle != null) {
            tvHeaderTitle.setMaxLines(maxLines);
        }
    }

    public void resetHeaderTextSize() {
        if (tvHeaderTitle != null) {
            tvHeaderTitle.setMinTextSize(tvHeaderTitle.getTextSize());
        }
    }

    /**
     * Also makes the button visible, and nothing in this class hides it again.
     */
    public void setHeaderRightText(String headerTitle) {

        if (btnHeaderRight != null) {

            btnHeaderRight.setVisibility(View.VISIBLE);
            btnHeaderRight.setText(headerTitle);
        }
    }

    /**
     * Keeps at most one dialog: the previous white dialog is dismissed, then the new one is
     * created, shown through the given fragment manager, stored in whiteDialog and returned.
     */
    public CustomDialogWhite showWhiteDialog(CharSequence title,
                                             CharSequence message,
                                             CustomDialogWhite.ButtonOption positiveOption,
                                             CustomDialogWhite.ButtonOption negativeOption,
                                             FragmentManager fragmentManager) {

        if (whiteDialog != null) {
            whiteDialog.dismiss();
        }

        whiteDialog = CustomDialogWhite.newInstanceWithTitle(title, message, positiveOption, negativeOption);

        whiteDialog.showDialog(fragmentManager);

        return whiteDialog;
    }

    /**
     * Uses the same single-dialog pattern as showWhiteDialog, but returns nothing.
     */
    public void showWhiteNoTitleDialog(CharSequence message,
                                       CustomDialogWhiteNoTitle.DialogButton positiveOption,
                                       CustomDialogWhiteNoTitle.DialogButton negativeOption,
                                       FragmentManager fragmentManager) {

        if (whiteNoTitleDialog != null) {
            whiteNoTitleDialog.dismiss();
        }

        whiteNoTitleDialog = CustomDialogWhiteNoTitle.createWithMessage(message, positiveOption, negativeOption);

        whiteNoTitleDialog.showDialog(fragmentManager);
    }

    /**
     * Uses the same single-dialog pattern, with imagePath passed through to the dialog.
     */
    public void showTradeDialog(CharSequence message,
                                CustomDialogTradeReal.ButtonOption positiveOption,
                                CustomDialogTradeReal.ButtonOption negativeOption,
                                FragmentManager fragmentManager, String imagePath) {

        if (tradeDialog != null) {

            tradeDialog.dismiss();
        }

        tradeDialog = CustomDialogTradeReal.newInstanceWithButtons(message, positiveOption, negativeOption, imagePath);

        tradeDialog.showDialog(fragmentManager);
    }

    /**
     * Does nothing on a destroyed activity. The first call creates a cancelable dialog with the
     * loading text, and later calls reshow that same instance, so overlapping requests share one
     * dialog and the first to finish closes it.
     */
    public void showProgress() {

        if (isDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.progress_loading));
            progressDialog.setCancelable(true);
        } else {
            progressDialog.show();
        }
    }

    /**
     * Shows only a message, with one close button passed as the negative option and no positive
     * button.
     */
    public void showCloseDialog(String message) {
        DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        CustomDialogWhiteNoTitle.DialogButton buttonClose = new CustomDialogWhiteNoTitle.DialogButton(getString(R.string.dialog_btn_close), closeListener);

        showWhiteNoTitleDialog(message, null, buttonClose, getSupportFragmentManager());
    }

    /**
     * Titled variant of showCloseDialog, built on showWhiteDialog.
     */
    public void showDialog(String title, String message) {

        DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        CustomDialogWhite.ButtonOption close = new CustomDialogWhite.ButtonOption(getString(R.string.dialog_btn_close), closeListener);

        showWhiteDialog(title, message, null, close, getSupportFragmentManager());
    }

    /**
     * action_page is passed as the action and also stored under the action_page key. For example,
     * event_board_comment_block with id "42" gives {action_page=..., otheruser_id=42}. Other
     * events store the id under comment_id.
     */
    public void trackAction(String event_name, String action_page, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("action_page", action_page);
        // block events carry the other user's id, all others the comment id
        String target = "comment_id";
        if (event_name.equals("event_board_comment_block") || event_name.equals("event_timeline_comment_block")) {
            target = "otheruser_id";
        }
        // The id is written as given; a null id becomes the text "null".
        params.put(target, String.valueOf(id));
        AnalyticsTracker.trackAction(this, event_name, action_page, params);
    }

}
