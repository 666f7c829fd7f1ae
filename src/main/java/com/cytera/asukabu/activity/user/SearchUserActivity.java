/*
 * Searches users by keyword and shows the results page by page in a one-column grid with
 * pull-to-refresh. A search from the button or from the keyboard's search action stores the typed
 * keyword, resets page to 1, clears the adapter and requests page 1. Pull-to-refresh repeats this
 * for the stored keyword, and the adapter's load-more callback requests the next page. All three
 * requests go through request, so only the latest one reaches onSearchResult. That method shows or
 * hides the no-result text, stops the spinner, enables load-more while pages remain and appends
 * the items; failures go to ignoreError.
 */
package com.cytera.asukabu.activity.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.activity.user.adapter.FriendAdapter;
import com.cytera.asukabu.dto.ListUsersDto;
import com.cytera.asukabu.util.ErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.schedulers.Schedulers;

public class SearchUserActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
    BaseRecyclerAdapter.OnLoadMoreListener {

    @BindView(R.id.et_keyword)
    EditText etKeyword;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.txtNoResult)
    TextView txtNoResult;
    @BindView(R.id.main_view)
    RecyclerView recyclerView;

    private FriendAdapter userAdapter;
    /**
     * Page number sent with the next request; set to 1 by a new search or refresh and increased by
     * one in onLoadMore.
     */
    private int page;
    /**
     * Holds the last non-empty keyword that was searched; while it is still "", refresh and
     * load-more do nothing.
     */
    private String keyword = "";
    /**
     * The search request in flight. Each new search, refresh or next page replaces it, and the
     * answer of the one replaced is dropped.
     */
    private final SerialDisposable request = new SerialDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);

        refreshLayout.setOnRefreshListener(this);

        userAdapter = new FriendAdapter(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(userAdapter);
        userAdapter.setLoadMoreListener(this);

        etKeyword.setFocusable(true);
        etKeyword.setFocusableInTouchMode(true);

        // Keeps the soft keyboard up when the screen opens, so the keyword can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @OnClick(R.id.btn_search)
    void clickSearch() {
        hideKeyboard(etKeyword);
        performSearch();
    }

    @OnEditorAction(R.id.et_keyword)
    boolean editorActionOnKeyword(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard(etKeyword);
            performSearch();
        }
        // Returns false even after a search, so the editor's default handling of the action also
        // runs.
        return false;
    }

    @Override
    public void onRefresh() {
        if (!"".equals(keyword)) {
            page = 1;
            // Load-more is switched off before page 1 is fetched; onSearchResult switches it back
            // on only if more pages remain.
            userAdapter.setLoadingMore(false);
            userAdapter.clearItems();
            request.set(service.searchUsers(page, keyword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSearchResult, this::ignoreError));
        }
    }

    private void performSearch() {
        String keywordTxt = etKeyword.getText().toString();
        if (!"".equals(keywordTxt)) {

            // The spinner is started through a post, so it runs later on the view's message queue
            // rather than during this call.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });

            // The stored keyword changes only for a non-empty entry, so an empty field keeps the
            // previous keyword for refresh and load-more.
            keyword = keywordTxt;
            page = 1;

            userAdapter.clearItems();

            request.set(service.searchUsers(page, keyword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSearchResult, this::ignoreError));
        }
    }

    /**
     * Receives every page, from the first page of a search, a refresh or a later page, and appends
     * it to what the adapter already holds.
     */
    public void onSearchResult(ListUsersDto listUsers) {
        if (listUsers != null && !listUsers.items.isEmpty()) {
            txtNoResult.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            txtNoResult.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);

        // For example, page 1 with lastPage 3 turns load-more on; page 3 with lastPage 3 leaves it
        // off, so the list stops asking.
        if (listUsers.attr.page < listUsers.attr.lastPage) {
            userAdapter.setLoadingMore(true);
        }

        // Because the adapter is cleared before each page-1 request, page 1 starts a fresh list
        // and later pages extend it.
        userAdapter.addItems(listUsers.items);
    }

    /**
     * Stops the spinner and passes the error to ErrorHandler; the items already shown stay in the
     * list.
     */
    public void ignoreError(Throwable throwable) {
        refreshLayout.setRefreshing(false);
        ErrorHandler.handleError(this, throwable);
    }

    @Override
    public void onLoadMore() {
        if(!"".equals(keyword)){
            // The page is increased before the request, so after page 1 has loaded this asks for
            // page 2.
            page += 1;
            // Switching load-more off here means a second callback cannot request the same page
            // again until this page's result has arrived.
            userAdapter.setLoadingMore(false);
            request.set(service.searchUsers(page, keyword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSearchResult, this::ignoreError));
        }
    }

}
