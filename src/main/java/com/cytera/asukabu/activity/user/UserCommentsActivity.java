/*
 * Shows a paged list of comments for the user given by the user_id extra, or for the signed-in
 * user when that extra is 0. loadComments picks one of four service calls from commentType and
 * userId and delivers the result on the main thread to showComments. showComments fills the header
 * totals, appends the items, decides whether more pages exist and toggles the empty message. The
 * page field is the shared paging state: onLoadMore increments it and onRefresh resets it to 1.
 * Position 0 always holds an empty Item that bindComment draws as an invisible spacer of header
 * height, so the list starts below the header summary that onScrollChanged slides up.
 */
package com.cytera.asukabu.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.activity.message_room.RoomDetailActivity;
import com.cytera.asukabu.activity.stock.CommentActivity;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.NumberFormatter;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.CommentLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserCommentsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
    BaseRecyclerAdapter.OnLoadMoreListener,
    ObservableScrollViewCallbacks {
  @BindView(R.id.recycler_view)
  ObservableRecyclerView recyclerView;
  @BindView(R.id.ln_header_summary)
  View lnHeaderSummary;
  @BindView(R.id.tv_msg_no_data)
  TextView tvMsgNoData;
  @BindView(R.id.refresh_layout)
  SwipeRefreshLayout refreshLayout;
  @BindView(R.id.tv_total_comment)
  TextView tvTotalComment;
  @BindView(R.id.tv_total_likes)
  TextView tvTotalLikes;
  @BindView(R.id.tv_top_title)
  TextView tvTopTitle;
  private CommentAdapter adapter;
  private int headerHeight;
  private long userId = 0;
  /**
   * 1-based page number sent with the next request.
   */
  private int page = 1;
  /**
   * Read from the c_type extra; 123 switches both loading and comment clicks to the board
   * variants.
   */
  private int commentType;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_comments);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
    adapter = new CommentAdapter(this);
    adapter.addItem(new CommentsDto.Item()); // placeholder item behind the header
    adapter.setLoadMoreListener(this);
    recyclerView.setScrollViewCallbacks(this);
    recyclerView.setAdapter(adapter);
    // A missing extra gives 0, which loadComments treats as the signed-in user's own comments.
    userId = getIntent().getLongExtra("user_id", 0);
    commentType = getIntent().getIntExtra("c_type", 0);
    String title = getIntent().getStringExtra("key_title");
    setHeaderTitle(title);
    // createViewHolder passes this listener into each holder when it is built, so holders created
    // before this call would not get it.
    adapter.setClickListener(new CommentLayout.CommentClickListener() {
      @Override
      public void onAvatarClick(long userId) {
        Intent intent = new Intent(UserCommentsActivity.this, ProfileActivity.class);

        intent.putExtra("user_id", userId);
        startActivity(intent);
      }

      @Override
      public void onLoveClick(final CommentsDto.Item item) {
        // mygood chooses between the unlike and like calls; on success the count is changed
        // locally rather than read back from the response.
        if (item.mygood) {
          service.removeLike(item.commentId)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(dto -> {
                toggleGood(item, dto);
              }, e -> onUnlikeError(e));
        } else {
          service.like(item.commentId)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(dto -> {
                applyGoodToggle(item, dto);
              }, e -> onLikeError(e));
        }
      }

      private void toggleGood(final CommentsDto.Item item, CommentsDto dto)
          throws Exception {
        // The new state comes only from the item's current fields: goods 5 with mygood true
        // becomes goods 4 with mygood false.
        if (item.mygood) {
          item.goods--;
          item.mygood = false;
        } else {
          item.goods++;
          item.mygood = true;
        }
        adapter.notifyDataSetChanged();
      }

      private void onUnlikeError(Throwable e) throws Exception {
        // On failure the item and its count stay as they were.
        dismissProgress();
      }

      private void applyGoodToggle(final CommentsDto.Item item, CommentsDto dto)
          throws Exception {
        if (item.mygood) {
          item.goods--;
          item.mygood = false;
        } else {
          item.goods++;
          item.mygood = true;
        }
        adapter.notifyDataSetChanged();
      }

      private void onLikeError(Throwable e) throws Exception {
        dismissProgress();
      }

      @Override
      public void onCommentClick(CommentsDto.Item item) {
        // With commentType 123 the comment opens its board thread by boardThreadId; any other type
        // opens the comment screen.
        if (commentType == 123) { // user board
          Intent intent = new Intent(UserCommentsActivity.this, RoomDetailActivity.class);

          intent.putExtra("key_thread_board_id", item.boardThreadId);
          startActivity(intent);
        } else {
          // A reply opens its parent: parentId 42 opens comment 42, while parentId 0 opens the
          // comment itself.
          long commentId = item.parentId > 0 ? item.parentId : item.commentId;
          Intent intent = new Intent(UserCommentsActivity.this, CommentActivity.class);

          intent.putExtra("comment_id", commentId);
          startActivity(intent);
        }
      }

      @Override
      public void onCommentMenu() {
      }
    });

    headerHeight = getResources().getDimensionPixelSize(R.dimen.ranking_header_height);
    // Moves the refresh spinner below the header: with a 200 px header it starts at 200 px and
    // pulls down to 300 px.
    refreshLayout.setProgressViewOffset(false, headerHeight, (int) (headerHeight * 1.5));
    refreshLayout.setOnRefreshListener(this);
    loadComments();
    // A userId of 0 or one equal to the stored USER_ID counts as the signed-in user's own list and
    // gets the first title; any other id gets the second.
    if (userId == 0 || userId == PrefStore.getLong(this, PrefStore.PrefKey.USER_ID)) {
      tvTopTitle.setText("あなたのコメント数");
    } else {
      tvTopTitle.setText("このユーザのコメント数");
    }
  }

  @Override
  public void onScrollChanged(int scrollY, boolean b, boolean b1) {
    // Moves the header up at half the scroll speed; the integer division truncates, so scrollY 101
    // gives -50.
    lnHeaderSummary.setTranslationY(-scrollY / 2);
  }

  @Override
  public void onUpOrCancelMotionEvent(ScrollState scrollState) {
  }

  @Override
  public void onDownMotionEvent() {
  }

  private void loadComments() {
    // When a swipe started the refresh the spinner is already showing; otherwise it is switched on
    // through post so the call runs on a later main-loop pass.
    if (!refreshLayout.isRefreshing()) {
      refreshLayout.post(new Runnable() {
        @Override
        public void run() {
          refreshLayout.setRefreshing(true);
        }
      });
    }
    if (commentType == 123) {
      // A positive userId asks for that user's comments; 0 or less asks for the signed-in user's
      // own.
      if (userId > 0) {//getcomments of user
        service.getUserBoardComment(userId, page)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showComments, this::ignoreError);
      } else {
        service.getMyBoardComment(page)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showComments, this::ignoreError);
      }
    } else {
      if (userId > 0) {//getcomments of user
        service.getUserComments(userId, page)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showComments, this::ignoreError);
      } else {
        service.getMyUserComment(page)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showComments, this::ignoreError);
      }
    }
  }

  public void showComments(CommentsDto dto) {
    // User totals take priority; attr totals are used only when totalComments is above 0, and
    // otherwise the labels keep their previous text.
    if (dto.user != null) {
      tvTotalComment.setText(NumberFormatter.format(dto.user.comments));
      tvTotalLikes.setText(NumberFormatter.format(dto.user.goods));
    } else if (dto.attr.totalComments > 0) {
      tvTotalComment.setText(NumberFormatter.format(dto.attr.totalComments));
      tvTotalLikes.setText(NumberFormatter.format(dto.attr.totalGoods));
    }
    refreshLayout.setRefreshing(false);
    // The list can come back in three shapes, tried in this order: items at the top level, a
    // nested comments object, then replyComments.
    CommentsDto comments;
    if (null == dto.items) {
      comments = dto.comments;
    } else {
      comments = dto;
    }
    if (null == comments) {
      comments = dto.replyComments;
    }
    adapter.addComments(comments);
    // Loading more stops when this page is the last one or came back empty; page 3 of lastPage 3
    // stops, and so does page 2 with no items.
    if (comments.attr.page == comments.attr.lastPage || comments.items.size() == 0) {
      adapter.setLoadingMore(false);
    } else {
      adapter.setLoadingMore(true);
    }
    // The header placeholder always counts as one item, so 1 or fewer means no real comments.
    if (adapter.getDataCount() <= 1) {
      tvMsgNoData.setVisibility(View.VISIBLE);
    } else {
      tvMsgNoData.setVisibility(View.GONE);
    }
  }

  public void ignoreError(Throwable throwable) {
    // Stops the spinner here because showComments, which normally stops it, is not called on
    // failure.
    refreshLayout.setRefreshing(false);
    ErrorHandler.handleError(this, throwable);
  }

  @Override
  public void onLoadMore() {
    page++;
    // Turned off while the request runs; showComments turns it back on only if another page
    // remains.
    adapter.setLoadingMore(false);
    loadComments();
  }

  @Override
  public void onRefresh() {
    page = 1;
    // Clears first, then re-adds the placeholder so it stays at position 0 before the first page
    // of fresh results is appended.
    adapter.clearItems();
    adapter.addItem(new CommentsDto.Item()); // placeholder item behind the header
    adapter.setLoadingMore(false);
    loadComments();
  }

  public static class CommentAdapter extends BaseRecyclerAdapter {
    CommentLayout.CommentClickListener clickListener;
    /**
     * While false, bindComment binds without actions and skips linkifying.
     */
    private boolean actionsVisible = false;

    @Override
    protected BaseViewHolder newViewHolder(ViewGroup root) {
      return createViewHolder(root);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Object item) {
      bindComment((CommentViewHolder) holder, (CommentsDto.Item) item);
    }

    public CommentAdapter(Context context) {
      super(context);
    }

    public void setClickListener(CommentLayout.CommentClickListener clickListener) {
      this.clickListener = clickListener;
    }

    public void addComments(CommentsDto comments) {
      // Appends without checking for duplicates; onRefresh clears the list before reloading page
      // 1.
      items.addAll(comments.items);
      notifyDataSetChanged();
    }

    protected CommentViewHolder createViewHolder(ViewGroup root) {
      View view = View.inflate(context, R.layout.item_comment, null);

      return new CommentViewHolder(view, clickListener);
    }

    protected void bindComment(CommentViewHolder holder, CommentsDto.Item item) {
      // A commentId of 0 marks the header placeholder, drawn invisible at header height to reserve
      // room under the header summary.
      if (item.commentId == 0) {
        holder.commentLayout.getLayoutParams().height =
            context.getResources().getDimensionPixelSize(
                R.dimen.ranking_header_height);
        holder.commentLayout.setVisibility(View.INVISIBLE);
      } else {
        // The height is set on every bind because holders are reused across positions, including
        // the placeholder row.
        holder.commentLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.commentLayout.bindComment(item, actionsVisible);
        if (actionsVisible)
          holder.commentLayout.linkifyComment();
      }
    }
  }

  public static class CommentViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.item_container)
    CommentLayout commentLayout;

    /**
     * The click listener is attached once here, when the holder is built, not on each bind.
     */
    public CommentViewHolder(View itemView,
        CommentLayout.CommentClickListener clickListener) {
      super(itemView);
      commentLayout.setCommentClickListener(clickListener);
    }
  }
}
