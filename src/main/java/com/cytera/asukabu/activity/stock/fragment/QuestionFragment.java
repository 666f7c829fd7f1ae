/*
 * Lists questions page by page with pull-to-refresh and load-more, either for one stock or for one
 * user. The mode is set by the first StockDto or UserDto posted on the Otto bus while the list is
 * still empty, and loadQuestions asks for a stock's questions whenever a stock id is set and for
 * the user's otherwise. Each page is appended to QuestionAdapter, posted back onto the bus, and
 * decides whether load-more stays on and whether the empty message shows. Returning from a
 * successful post with request code 23 reloads from page 1; a row tap opens AnswersActivity and
 * its report button opens the activity's context menu.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.activity.long_asukabu.AnswersActivity;
import com.cytera.asukabu.activity.long_asukabu.PostQAActivity;
import com.cytera.asukabu.dto.QuestionsDto;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.DateFormatter;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 銘柄詳細画面：Q&A画面
 *
 */
public class QuestionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseRecyclerAdapter.OnLoadMoreListener {

    /**
     * One-based page number: refresh resets it to 1 and each load-more adds one before the
     * request.
     */
    private int page = 1;
    private long stockId;

    private long userId;
    private boolean isUserMode;
    private String stockName;

    @BindView(R.id.tv_msg_no_data)
    TextView tvMsgNoData;
    @BindView(R.id.main_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.btn_post_question)
    View btnPostQuestion;

    private QuestionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new QuestionAdapter(activity, this);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        adapter.setLoadMoreListener(this);
    }

    @OnClick(R.id.btn_post_question)
    void postQuestion() {
        Intent intentPostQA = new Intent(activity, PostQAActivity.class);
        intentPostQA.putExtra("stock_id", stockId);
        intentPostQA.putExtra("stock_name", stockName);
        // Request code 23 is matched in onActivityResult so that only a completed post triggers a
        // reload.
        startActivityForResult(intentPostQA, 23);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other code, or a cancelled post, go to the base handling unchanged.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            // Showing the spinner is posted to the layout's queue so it runs after the current
            // pass; onRefresh then clears the list and reloads page 1.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            onRefresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Takes the first user only while the list is empty, and hides the post button in this mode.
     * If a stock id was set earlier, loadQuestions still asks for that stock's questions rather
     * than the user's.
     */
    @Subscribe
    public void onHasUserDto(UserDto userDto) {
        if (adapter.getDataCount() == 0) {
            isUserMode = true;
            userId = userDto.id;
            btnPostQuestion.setVisibility(View.GONE);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            loadQuestions();

            tvMsgNoData.setText("質問がありません。");
        }
    }

    @Subscribe
    public void onHasStockDto(StockDto stockDto) {
        // Acts only while both the list is empty and no stock has been taken, so a repeated
        // StockDto does not restart loading.
        if (adapter.getDataCount() == 0 && stockId == 0) {
            stockId = stockDto.stock.stockId;
            stockName = stockDto.stock.name;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            loadQuestions();

            tvMsgNoData.setText("まだQ&Aがありません。");
        }
    }

    /**
     * A positive stock id wins over a user id; when neither is positive, no request is made.
     */
    private void loadQuestions() {
        if (stockId > 0) {
            service.getQuestions(stockId, page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onQuestionsLoaded, this::onLoadError);
        } else if (userId > 0) {
            service.getUserQuestion(userId, page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onQuestionsLoaded, this::onLoadError);
        }
    }

    /**
     * Re-posts the page on the bus for other subscribers, then appends its items. Load-more is
     * turned back on only while pages remain: page 2 of lastPage 3 turns it on, and page 3 of 3
     * leaves it off as onRefresh or onLoadMore set it.
     */
    public void onQuestionsLoaded(QuestionsDto questionsDto) {
        bus.post(questionsDto);
        adapter.addItems(questionsDto.items);
        if (questionsDto.attr.page < questionsDto.attr.lastPage)
            adapter.setLoadingMore(true);

        refreshLayout.setRefreshing(false);

        // The empty message depends on the adapter's total count, so it shows only when no page
        // has produced any item.
        if (adapter.getDataCount() == 0)
            tvMsgNoData.setVisibility(View.VISIBLE);
        else
            tvMsgNoData.setVisibility(View.GONE);
    }

    /**
     * A failure only stops the spinner; items already shown stay in the list.
     */
    public void onLoadError(Throwable e) {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Load-more is switched off and the items cleared before page 1 is requested, so the response
     * rebuilds the list from scratch.
     */
    @Override
    public void onRefresh() {
        adapter.setLoadingMore(false);
        adapter.clearItems();
        page = 1;
        loadQuestions();
    }

    /**
     * Advances the page and switches load-more off before the request; only onQuestionsLoaded
     * switches it on again, after a page that still has more pages behind it.
     */
    @Override
    public void onLoadMore() {
        page++;
        adapter.setLoadingMore(false);
        loadQuestions();
    }


    /**
     * Supplies question rows to the base adapter: every new holder is a QuestionViewHolder, and
     * every item is cast to QuestionsDto.Item before binding.
     */
    static class QuestionAdapter extends BaseRecyclerAdapter {
        private final QuestionFragment fragment;

        public QuestionAdapter(Context context, QuestionFragment questionFragment) {
            super(context);
            this.fragment = questionFragment;
        }

        @Override
        protected QuestionViewHolder newViewHolder(ViewGroup parent) {
            return createQuestionViewHolder(parent);
        }

        @Override
        protected void bindItem(BaseRecyclerAdapter.BaseViewHolder holder, Object item) {
            bindQuestion((QuestionViewHolder) holder, (QuestionsDto.Item) item);
        }

        protected QuestionViewHolder createQuestionViewHolder(ViewGroup parent) {
            // The row is inflated without a parent, and the holder receives the fragment that
            // built the adapter.
            View view = View.inflate(context, R.layout.item_question, null);
            return new QuestionViewHolder(view, fragment);
        }

        protected void bindQuestion(QuestionViewHolder holder, QuestionsDto.Item item) {
            holder.bind(item);
        }
    }

    /**
     * One question row; the whole row opens the question's answers, and the report button opens a
     * context menu.
     */
    static class QuestionViewHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_question)
        TextView tvQuestion;
        @BindView(R.id.tv_username)
        TextView tvUsername;
        @BindView(R.id.tv_datetime)
        TextView tvDatetime;
        @BindView(R.id.tv_num_answer)
        TextView tvNumAnswer;

        private final QuestionFragment fragment;
        private QuestionsDto.Item item;

        public QuestionViewHolder(View itemView, QuestionFragment questionFragment) {
            super(itemView);
            this.fragment = questionFragment;
            itemView.setOnClickListener(this);
        }

        /**
         * Stores the item for onClick and writes its fields into the row; the answer count is
         * printed with the label after it, e.g. 3 becomes "3アンサー". The item is also set as the
         * row's tag.
         */
        void bind(QuestionsDto.Item item) {
            this.item = item;
            this.tvQuestion.setText(item.text);
            this.tvNumAnswer.setText(String.format("%d%s", item.answer, "アンサー"));
            this.tvUsername.setText(item.user.name);
            this.tvDatetime.setText(DateFormatter.formatDateTime(item.postedAt));
            this.itemView.setTag(item);
        }

        /**
         * Casts the row's context to BaseActivity, so this row must sit inside one; the row is
         * registered only for this call and the context menu opens for it.
         */
        @OnClick(R.id.btn_report)
        void clickReport() {
            BaseActivity activity = (BaseActivity) this.itemView.getContext();
            activity.registerForContextMenu(itemView);
            activity.openContextMenu(itemView);
            activity.unregisterForContextMenu(itemView);
        }

        @Override
        public void onClick(View view) {
            // Opens the answers screen for the question last bound to this row.
            Context context = view.getContext();
            Intent intent = new Intent(context, AnswersActivity.class);
            intent.putExtra("question_id", this.item.questionId);
            context.startActivity(intent);
        }
    }

}
