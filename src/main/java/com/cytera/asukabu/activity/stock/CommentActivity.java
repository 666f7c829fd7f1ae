/*
 * Shows the reply thread of one comment, chosen by the comment_id extra, through the embedded
 * CommentFragment, and closes at once when that id is missing or not positive. Otto subscriber
 * methods fill the stock-name header from a loaded comment item and react to user blocks. Any
 * block event marks commentChanged, which onBackPressed turns into RESULT_OK for the caller. A
 * block of this comment's user also closes the screen.
 */
package com.cytera.asukabu.activity.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.stock.fragment.CommentFragment;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.event.UserBlockEvent;
import com.squareup.otto.Subscribe;

public class CommentActivity extends BaseActivity {

    @BindView(R.id.tv_stock_name)
    TextView tvStockName;

    /**
     * Set from the is_timeline_comment_details extra; when true, onCreate also makes the fragment
     * record a timeline comment-detail tracking call.
     */
    public boolean timelineDetails = false;

    public boolean commentChanged;
    private boolean ready;
    private long userId;

    /**
     * コメント
     */
    private long commentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment);
        setHeaderTitle(getString(R.string.title_activity_comment));

        commentId = getIntent().getLongExtra("comment_id", 0);
        userId = getIntent().getLongExtra("user_id", 0);
        timelineDetails = getIntent().getBooleanExtra("is_timeline_comment_details", false);

        if (commentId > 0) {
            CommentFragment fragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.comment_fragment);
            fragment.showReplies(commentId);
            if (timelineDetails) {
                fragment.trackTimelineCommentDetail();
            }
        } else {
            finish();
        }

        // The flag is reset and ready is raised only after setup, so a block event handled before
        // this point neither leaves commentChanged set nor closes the screen.
        commentChanged = false;
        ready = true;
    }

    @Subscribe
    public void onHasCommentItem(CommentsDto.Item item) {
        timber.log.Timber.i("onHasCommentItem " + item.stock);
        // Without a stock, the header keeps the visibility it already has.
        if (null != item.stock) {
            tvStockName.setText(getString(R.string.format_stock_name, item.stock.name,
                    String.valueOf(item.stock.code)));
            tvStockName.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onRefreshData(UserBlockEvent event) {
        commentChanged = true;
        // userId defaults to 0 when the extra is absent, so in that case only an event carrying
        // user id 0 closes the screen.
        if (ready && userId == event.getUserId()) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (commentChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

}
