/*
 * Shows a user's comment totals and hosts that user's board comment list. onCreate reads the user
 * id from the arguments. Once the view exists, that id builds a CommentFragment, which is placed
 * into the ln_frg_main container. CommentsDto events fill the total-comments and goods counters
 * through NumberFormatter.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.stock.fragment.CommentFragment;
import com.cytera.asukabu.dto.CommentsDto;
import com.cytera.asukabu.util.NumberFormatter;
import com.squareup.otto.Subscribe;

public class ProfMainThreadCommentsFragment extends BaseFragment {

    private long userId;

    @BindView(R.id.tv_sum_comments)
    TextView tvSumComments;

    @BindView(R.id.tv_good_comments)
    TextView tvGoodComments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set. Bundle.getLong returns 0 when the "user_id" key is
        // absent, so a missing id loads the list for id 0.
        this.userId = getArguments().getLong("user_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prof_thread_coment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // replace removes any fragment already in ln_frg_main, so a recreated view holds one list
        // rather than two.
        getChildFragmentManager().beginTransaction().replace(R.id.ln_frg_main, CommentFragment.newUserBoardComments(userId)).commit();
    }

    @Subscribe
    public void onHasCommentsDto(CommentsDto commentsDto) {
        // An event without a user object leaves both counters as they were.
        if (commentsDto.user != null) {
            tvGoodComments.setText(NumberFormatter.format(commentsDto.user.goods));
            tvSumComments.setText(NumberFormatter.format(commentsDto.user.comments));
        }
    }
}
