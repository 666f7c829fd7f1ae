/*
 * onCreate requests the question and the first page of answers at once on io threads, and both
 * results land on the main thread. The page field holds the paging state. onRefresh resets it to 1
 * and clears the adapter, and onLoadMore advances it. showAnswers appends the rows and re-enables
 * load-more while pages remain. A RESULT_OK from PostQAActivity or an AnswerEvent reaching
 * onAnswerDeleted reloads from the first page.
 */
package com.cytera.asukabu.activity.long_asukabu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.dto.AnswersDto;
import com.cytera.asukabu.dto.QuestionsDto;
import com.cytera.asukabu.event.AnswerEvent;
import com.cytera.asukabu.util.DateFormatter;
import com.cytera.asukabu.util.ErrorHandler;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * One question (extra question_id) and its answers, page by page. A long press on the question or
 * an answer opens BaseActivity's report / delete menu; the nice count of an answer toggles the
 * user's nice.
 */
public class AnswersActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnLoadMoreListener {

    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_datetime)
    TextView tvDatetime;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * 0 when the extra is missing; the requests are still sent with it.
     */
    private long questionId;
    /**
     * Null until getQuestion returns, and clickAnswer does nothing before then.
     */
    private QuestionsDto.Item question;
    /**
     * The 1-based number of the answers page last requested.
     */
    private int page = 1;
    private AnswerAdapter adapter;

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answers);
        setHeaderTitle("Q&A");
        questionId = getIntent().getLongExtra("question_id", 0);
        adapter = new AnswerAdapter(this);
        adapter.setLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // The context menu reads the question item from this view's tag, which showQuestion sets.
        registerForContextMenu(tvQuestion);

        service.getQuestion(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showQuestion, this::showError);
        // Starts the first answers page alongside the question request above.
        onRefresh();
    }

    public void showQuestion(QuestionsDto.Item item) {
        question = item;
        tvQuestion.setText(item.text);
        tvQuestion.setTag(item);
        tvUsername.setText(item.user.name);
        tvDatetime.setText(DateFormatter.formatDateTime(item.postedAt));
    }

    @SuppressLint("CheckResult")
    private void loadAnswers() {
        refreshLayout.setRefreshing(true);
        service.getAnswers(questionId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAnswers, this::showError);
    }

    public void showAnswers(AnswersDto dto) {
        refreshLayout.setRefreshing(false);
        adapter.addItems(dto.items);
        // Example: page 2 of lastPage 3 keeps load-more on; page 3 of 3 turns it off.
        adapter.setLoadingMore(dto.attr.page < dto.attr.lastPage);
    }

    public void showError(Throwable e) {
        // Stops the spinner for a failure from either request before reporting it.
        refreshLayout.setRefreshing(false);
        ErrorHandler.handleError(this, e);
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Cleared before the request so the new first page does not append to the old rows.
        adapter.clearItems();
        // Kept off while a page loads; showAnswers turns it back on only if more pages remain.
        adapter.setLoadingMore(false);
        loadAnswers();
    }

    @Override
    public void onLoadMore() {
        page++;
        // Off until the response, so the adapter cannot ask for yet another page meanwhile.
        adapter.setLoadingMore(false);
        loadAnswers();
    }

    /**
     * Answers the question once it is loaded.
     */
    @OnClick(R.id.btn_answer)
    void clickAnswer() {
        if (question != null) {
            Intent intent = new Intent(this, PostQAActivity.class);
            intent.putExtra("question_id", question.questionId);
            intent.putExtra("question", question.text);
            intent.putExtra("username", question.user.name);
            intent.putExtra("datetime", question.postedAt);
            intent.putExtra("stock_name", question.stock != null ? question.stock.name : null);
            // Request code 23 is matched in onActivityResult.
            startActivityForResult(intent, 23);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed post reloads; backing out of PostQAActivity leaves the list as it is.
        if (requestCode == 23 && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Subscribe
    public void onAnswerDeleted(AnswerEvent event) {
        // Any AnswerEvent reloads from page 1, dropping pages loaded beyond it.
        onRefresh();
    }

    /**
     * Picks delete or post from the item's current mynice flag. The item is changed only when the
     * server answers: its count and flag are copied into the same object and every row redraws. A
     * failed call leaves the row unchanged.
     */
    @SuppressLint("CheckResult")
    void clickNice(AnswersDto.Item item) {
        (item.mynice ? service.deleteNice(item.answerId) : service.postNice(item.answerId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nice -> {
                    item.nices = nice.nices;
                    item.mynice = nice.mynice;
                    adapter.notifyDataSetChanged();
                }, this::showError);
    }

    class AnswerViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        final TextView tvAnswer;
        final TextView tvUsername;
        final TextView tvDatetime;
        final TextView tvNice;

        AnswerViewHolder(View itemView) {
            super(itemView);
            tvAnswer = itemView.findViewById(R.id.tv_answer);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvDatetime = itemView.findViewById(R.id.tv_datetime);
            tvNice = itemView.findViewById(R.id.tv_nice);
            // Each row is registered for the activity's context menu, so a long press opens it.
            registerForContextMenu(itemView);
        }
    }

    /**
     * Each row carries its answer as the view tag, which BaseActivity's context menu reads.
     */
    class AnswerAdapter extends BaseRecyclerAdapter<AnswersDto.Item, AnswerViewHolder> {

        AnswerAdapter(Context context) {
            super(context);
        }

        @Override
        protected AnswerViewHolder newViewHolder(ViewGroup parent) {
            return new AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_answer, parent, false));
        }

        @Override
        protected void bindItem(AnswerViewHolder holder, AnswersDto.Item item) {
            holder.itemView.setTag(item);
            holder.tvAnswer.setText(item.text);
            holder.tvUsername.setText(item.user.name);
            holder.tvDatetime.setText(DateFormatter.formatDateTime(item.postedAt));
            holder.tvNice.setText(String.valueOf(item.nices));
            holder.tvNice.setSelected(item.mynice);
            // The listener is set on each bind, so a recycled row always toggles the item it now
            // shows.
            holder.tvNice.setOnClickListener(v -> clickNice(item));
        }
    }
}
