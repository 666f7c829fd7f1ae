/*
 * Posts trimmed text to the board on an io thread behind a progress dialog. On success it returns
 * RESULT_OK and closes; on error it reports the error and stays open.
 */
package com.cytera.asukabu.activity.message_room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.util.ErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Writes one comment on the board whose id comes in "key_thread_board_id".
 */
public class AddCommentActivity extends BaseActivity {

    private EditText etComment;
    private long threadId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        setHeaderTitle("書き込む");

        // 0 when the extra is missing; the post still uses it.
        threadId = getIntent().getLongExtra("key_thread_board_id", 0);
        etComment = findViewById(R.id.et_comment);
        findViewById(R.id.btn_post).setOnClickListener(v -> postComment());
    }

    @SuppressLint("CheckResult")
    void postComment() {
        String text = etComment.getText().toString().trim();
        // Empty or whitespace-only text returns before the keyboard is hidden and sends nothing.
        if (text.isEmpty()) {
            return;
        }
        hideKeyboard(etComment);
        showProgress();
        service.postThreadComment(threadId, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCommentPosted, this::ignoreError);
    }

    public void onCommentPosted(CommentsDto.Item item) {
        dismissProgress();
        // The posted item is not put in the result; the caller only gets RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Closes the progress dialog and passes the error to ErrorHandler; the activity stays open for
     * another try.
     */
    public void ignoreError(Throwable e) {
        dismissProgress();
        ErrorHandler.handleError(this, e);
    }
}
