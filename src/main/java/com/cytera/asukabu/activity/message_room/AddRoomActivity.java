/*
 * Whether the key_thread_board extra is present picks create or edit mode.
 * DefaultThreadImagesActivity returns a chosen image as a type and a URL. The type is sent and the
 * URL is only shown. clickPost checks the input and wraps each value as a text/plain body, with
 * null for unset ones. It then returns the server's board to the caller.
 */
package com.cytera.asukabu.activity.message_room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.BoardThreadsDto;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Creates a board, or edits the one passed under "key_thread_board" (title and image only).
 */
public class AddRoomActivity extends BaseActivity {
    /**
     * Matched in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 31;

    @BindView(R.id.et_title)
    EditText etTitle;
    /**
     * Only its text and visibility are used.
     */
    @BindView(R.id.et_comment)
    TextView etComment;
    @BindView(R.id.tv_title_count)
    TextView tvTitleCount;
    @BindView(R.id.img_thread_board)
    ImageView imgThreadBoard;
    @BindView(R.id.tv_select_image)
    View tvSelectImage;

    private BoardThreadsDto.Item thread;
    /**
     * Type of the default image picked here; null keeps the board's image when editing.
     */
    private String imageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room);

        thread = getIntent().getParcelableExtra("key_thread_board");
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts raw characters, whitespace included; for example, "  ab" shows 4.
                tvTitleCount.setText(String.valueOf(s.length()));
            }
        });

        if (thread == null) {
            setHeaderTitle("掲示板を作成");
            // The watcher fires only on edits, so the create screen sets the count here.
            tvTitleCount.setText("0");
        } else {
            setHeaderTitle("掲示板を編集");
            // setText runs the watcher, which fills the count for the existing title.
            etTitle.setText(thread.title);
            // The first comment is written only when the board is created.
            etComment.setVisibility(View.GONE);
            showImage(thread.imageUrl);
        }
    }

    private void showImage(String url) {
        // A null or empty URL leaves the placeholder and the select prompt as they are.
        if (url != null && !url.isEmpty()) {
            ImageLoader.loadImage(this, imgThreadBoard, url);
            tvSelectImage.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ln_pick_image)
    void clickPickImage() {
        startActivityForResult(new Intent(this, DefaultThreadImagesActivity.class), REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // The type is what gets sent; the URL below is only displayed.
            imageType = data.getStringExtra("key_thread_board_imgtype");
            showImage(data.getStringExtra("key_thread_board_imgurl"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static RequestBody part(String value) {
        // Null stays null, so fields never set reach the service as null.
        return value == null ? null : RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.tv_add_room)
    void clickPost() {
        String title = etTitle.getText().toString().trim();
        String comment = etComment.getText().toString().trim();
        // A title is always required; a comment only when creating, since edit mode hides that
        // field.
        if (title.isEmpty() || (thread == null && comment.isEmpty())) {
            showDialog(getString(R.string.title_error), getString(R.string.msg_register_wrong));
            return;
        }

        // Hidden only after the check passes, so the error dialog shows over the open keyboard.
        hideKeyboard(etTitle);
        showProgress();
        if (thread == null) {
            service.createNewThread(part(title), null, part(comment), part(imageType), null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPosted, this::ignoreError);
        } else {
            // With no new image picked, imageType is null, and part passes null for it.
            service.editBoardThread(thread.id, part(title), null, part(imageType), null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPosted, this::ignoreError);
        }
    }

    public void onPosted(BoardThreadsDto.Item item) {
        dismissProgress();
        Intent intent = new Intent();
        // The server's board goes back under the same key used to pass one in.
        intent.putExtra("key_thread_board", item);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void ignoreError(Throwable e) {
        dismissProgress();
        // The progress dialog closes and the activity stays open with the entered text.
        ErrorHandler.handleError(this, e);
    }
}
