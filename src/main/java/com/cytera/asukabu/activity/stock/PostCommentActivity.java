/*
 * Lets the user write a comment of up to 100 characters and 6 lines and post it either as a new
 * comment on a stock or as a reply to a comment. onCreate picks the target from intent extras,
 * falling back to the latest stock saved in PrefStore. afterTextChanged enforces the limits and
 * updates the remaining-character counter on every edit. Posting runs on an I/O thread and returns
 * to the main thread: success sets RESULT_OK, tracks the submit and closes the screen, while
 * failure shows the error and keeps the screen open. An optional Twitter toggle adds a flag to the
 * post.
 */
package com.cytera.asukabu.activity.stock;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.CommentRepliesDto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.CustomDialogWhite;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * コメント投稿画面クラス
 */
public class PostCommentActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.et_comment)
    EditText etComment;

    @BindView(R.id.tv_text_count)
    TextView tvTextCount;

    @BindView(R.id.img_twitter)
    View imgTwitter;

    /**
     * Stock to comment on; when positive, a post is a new comment rather than a reply.
     */
    private long stockId;
    private String asukabuDate;
    /**
     * Comment being replied to; it is 0 when the extra is absent.
     */
    private long replyToCommentId;
    private boolean postToTwitter = false;
    /**
     * Kept for onPostError, which runs inside the subscriber callback.
     */
    private Context context;

    /**
     * Twitterのコネクト切られている場合に立つFlag
     */
    private boolean twitterNotLinked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        setHeaderTitle(getString(R.string.title_activity_post_comment));
        context = this;
        // 銘柄id
        stockId = getIntent().getLongExtra("key_stock_id", 0);
        // あすかぶ投稿日
        asukabuDate = getIntent().getStringExtra("key_asukabu_date");
        replyToCommentId = getIntent().getLongExtra("key_comment_id", 0);
        // intentでの値受け渡しがない場合、パラメータがない場合、最新銘柄のデータをPrefStoreから取得
        if (replyToCommentId <= 0 && stockId <= 0) {
            stockId = PrefStore.getLong(this, PrefStore.PrefKey.STOCK_ID);
            asukabuDate = PrefStore.getString(this, PrefStore.PrefKey.ASUKABU_DAY);
        }

        // Twitter未接続の場合、Toastを流さなければいけないのでFlagを作る。
        if (PrefStore.getString(this, PrefStore.PrefKey.TWITTER_NAME) == null
                || !PrefStore.getBoolean(this, PrefStore.PrefKey.TWITTER_POST_COMMENT)) {
            twitterNotLinked = true;
        }

        // 投稿テキストを監視
        etComment.addTextChangedListener(this);

        trackScreen();
    }

    void trackScreen() {
        // The screen name is picked by stockId, the same test onClickPostComment uses to choose
        // its branch.
        String currentScreen = (stockId > 0 ? "timeline_comment_input" : "timeline_comment_input_reply");
        Map<String, String> map = new HashMap<>();
        map.put("category", "timeline");
        map.put("page_detail", currentScreen);
        AnalyticsTracker.trackState(this, currentScreen, map);
    }

    void trackSubmit(CommentRepliesDto data) {
        Map<String, String> map = new HashMap<>();
        // Reply labels follow replyToCommentId, and the posted comment's id is sent as comment_id.
        boolean reply = replyToCommentId > 0;
        String currentScreen = (reply ? "timeline_comment_input_reply" : "timeline_comment_input");
        String action = (reply ? "event_timeline_reply_submit" : "event_timeline_comment_submit");
        map.put("category", "timeline");
        map.put("comment_id", String.valueOf(data.comment.commentId));
        AnalyticsTracker.trackAction(this, action, currentScreen, map);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();

        int newTextLen = content.length();
        // Text over 100 characters is cut to the first 100 with the cursor at the end. setText
        // re-enters this method, which may cut it further to six lines, so the cursor goes to the
        // end of the text as it then stands.
        if (newTextLen > 100) {
            // 文字数制限が発生。文字列のとり直し、カーソルの位置をキレイにする
            content = (String) content.subSequence(0, 100);
            etComment.setText(content);
            etComment.setSelection(etComment.length());
            CustomDialogWhite.ButtonOption negativeBtn = new CustomDialogWhite.ButtonOption(
                    getString(R.string.dialog_btn_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The dialog cannot be cancelled by back or by outside taps, only closed with its
            // button.
            showWhiteDialog(getString(R.string.dialog_title_exceed_limit_length),
                    getString(R.string.dialog_msg_exceed_limit_length),
                    negativeBtn, null, getSupportFragmentManager())
                    .setCancelable(false);
        } else {
            // 回車制限が発生。文字列のとり直し、カーソルの位置をキレイにする
            if (content.endsWith("\n")) {
                // split drops trailing empty strings, so a space is added after a final newline to
                // count the line just started: "a\nb\n" gives 3 parts instead of 2.
                content = content + " ";
            }
            String[] lines = content.split("\n");
            // With 7 or more parts only the first 6 are rejoined, so pressing Enter at the end of
            // the sixth line removes that newline again.
            if (lines.length > 6) {
                newTextLen = 0;
                content = "";
                for (int i = 0; i < 6; i++) {
                    if (i > 0) {
                        newTextLen += 1;
                        content += "\n";
                    }
                    newTextLen += lines[i].length();
                    content += lines[i];
                }
                etComment.setText(content);
                etComment.setSelection(content.length());
            }
        }
        // The count is re-read from the field because setText above may have changed it; for
        // example, 95 characters shows 5.
        newTextLen = etComment.getText().toString().length();
        tvTextCount.setText(String.valueOf(100 - newTextLen));
    }

    @OnClick(R.id.btn_post_comment)
    void onClickPostComment() {
        hideKeyboard(etComment);
        String comment = etComment.getText().toString().trim();
        // A blank or whitespace-only comment is ignored without showing progress, and the trimmed
        // text is what gets sent.
        if (comment.isEmpty()) {
            return;
        }
        showProgress();
        // stockId wins when both targets are set; otherwise the post is a reply to
        // replyToCommentId.
        if (stockId > 0) {
            // Subscribing on the I/O scheduler and observing on the main thread lets the callbacks
            // update views.
            service.postComment(stockId, asukabuDate, comment, postToTwitter ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPostSuccess, this::onPostError);
        } else {
            service.postCommentReply(replyToCommentId, comment, postToTwitter ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPostSuccess, this::onPostError);
        }
    }

    public void onPostSuccess(CommentRepliesDto data) {
        dismissProgress();
        // RESULT_OK is set before finishing so the caller receives it.
        setResult(RESULT_OK);
        trackSubmit(data);
        finish();
    }

    public void onPostError(Throwable e) {
        // The screen stays open with the text intact, so the user can post again.
        dismissProgress();
        ErrorHandler.handleError(context, e);
    }

    /***
     * 投稿をTwitterにも連携するか選択する。
     */
    @OnClick(R.id.img_twitter)
    void onClickTwitter(View view) {
        // Each tap flips postToTwitter and shows the state by opacity: full when on, half when
        // off.
        if (twitterNotLinked) {
            ErrorHandler.showToast(this, "Twitterに投稿するには、設定画面　＞　SNS設定　＞　Twitterコネクトオンにしてください。");
        } else {
            postToTwitter = !postToTwitter;
            view.setAlpha(postToTwitter ? 1.0f : 0.5f);
        }
    }
}
