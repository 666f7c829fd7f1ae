/*
 * questionId picks the mode: above 0 means answer, otherwise ask on stockId. The same test sets
 * the header and the service call. clickPost sends the trimmed text on an io thread behind a
 * progress dialog. onPosted or onPostError then closes that dialog on the main thread.
 */
package com.cytera.asukabu.activity.long_asukabu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.AnswersDto;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.ErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Posts a question on a stock (extras stock_id, stock_name) or an answer to a question (extras
 * question_id, question, username, datetime, stock_name; with need_redirect the answers of the
 * question open afterwards). A post that went through returns RESULT_OK.
 */
public class PostQAActivity extends BaseActivity {

    @BindView(R.id.tv_stock_name)
    TextView tvStockName;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_datetime)
    TextView tvDatetime;
    @BindView(R.id.et_text)
    EditText etText;

    /**
     * 0 when the extra is absent.
     */
    private long stockId;
    private long questionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_qa);
        stockId = getIntent().getLongExtra("stock_id", 0);
        questionId = getIntent().getLongExtra("question_id", 0);
        // Example: question_id 15 gives the answer title; no extra gives 0 and the question title.
        setHeaderTitle(questionId > 0 ? "回答する" : "質問する");
        tvStockName.setText(getIntent().getStringExtra("stock_name"));
        tvQuestion.setText(getIntent().getStringExtra("question"));
        tvUsername.setText(getIntent().getStringExtra("username"));
        tvDatetime.setText(DateFormatter.formatDateTime(getIntent().getStringExtra("datetime")));
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.btn_post)
    void clickPost() {
        // The keyboard is hidden even when the text turns out empty.
        hideKeyboard(etText);
        // Whitespace-only input is dropped without a request.
        String text = etText.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        showProgress();
        (questionId > 0 ? service.postAnswer(questionId, text) : service.postQuestion(stockId, text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPosted, this::onPostError);
    }

    public void onPosted(AnswersDto dto) {
        dismissProgress();
        // Set before finish so the caller sees RESULT_OK, as AnswersActivity's request 23 expects.
        setResult(RESULT_OK);
        if (getIntent().getBooleanExtra("need_redirect", false)) {
            Intent intent = new Intent(this, AnswersActivity.class);
            intent.putExtra("question_id", questionId);
            startActivity(intent);
        }
        finish();
    }

    public void onPostError(Throwable e) {
        dismissProgress();
        // The activity stays open with the text, so the user can post again.
        ErrorHandler.handleError(this, e);
    }
}
