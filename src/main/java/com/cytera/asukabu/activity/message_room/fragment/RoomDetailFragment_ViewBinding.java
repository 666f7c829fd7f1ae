/*
 * Connects RoomDetailFragment's view fields and click handlers to a view hierarchy, and can undo
 * that connection later. The constructor looks each required id up in source, and Butterknife's
 * Utils fails with the description string when a view is missing or has the wrong type. Views that
 * get a click listener are also kept in fields of this object. unbind then nulls the fragment's
 * fields, removes those listeners and drops the target, so it can run only once.
 */
package com.cytera.asukabu.activity.message_room.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.mmin18.widget.RealtimeBlurView;

public class RoomDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * released.
     */
    private RoomDetailFragment target;

    /**
     * Each view that gets a click listener is kept here and in the four fields below, so unbind
     * can remove its listener.
     */
    private View optDetailView;

    private View bookmarkView;

    private View addCommentView;

    private View moveDownView;

    private View moveUpView;

    public RoomDetailFragment_ViewBinding(final RoomDetailFragment target, View source) {
        this.target = target;

        View view;
        // The string is used only in the error Utils raises when btn_opt_detail is missing; this
        // view is both a field and a click target.
        view = Utils.findRequiredView(source, R.id.btn_opt_detail, "field 'btnOptDetail' and method 'onOptionDetailClick'");
        target.btnOptDetail = Utils.castView(view, R.id.btn_opt_detail, "field 'btnOptDetail'", ImageView.class);
        optDetailView = view;
        // Butterknife's debouncing listener drops further clicks until its reset runs on the main
        // thread, so a quick double tap calls onOptionDetailClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOptionDetailClick();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ObservableRecyclerView.class);
        target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'tvUpdateTime'", TextView.class);
        target.imgThread = Utils.findRequiredViewAsType(source, R.id.img_thread, "field 'imgThread'", ImageView.class);
        target.tvLiked = Utils.findRequiredViewAsType(source, R.id.tv_liked, "field 'tvLiked'", TextView.class);
        target.tvComments = Utils.findRequiredViewAsType(source, R.id.tv_comments, "field 'tvComments'", TextView.class);
        // The bookmark image is stored in the fragment and also routes its clicks to
        // onBookmarkClick.
        view = Utils.findRequiredView(source, R.id.img_bookmark, "field 'imgBookmark' and method 'onBookmarkClick'");
        target.imgBookmark = Utils.castView(view, R.id.img_bookmark, "field 'imgBookmark'", ImageView.class);
        bookmarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBookmarkClick();
            }
        });
        // tvNew, lnHeaderTitle and rlHeaderImage are bound as plain View, so no type check or cast
        // happens for them.
        target.tvNew = Utils.findRequiredView(source, R.id.tv_new, "field 'tvNew'");
        target.lnHeaderTitle = Utils.findRequiredView(source, R.id.ln_header_title, "field 'lnHeaderTitle'");
        target.blurHeaderTitle = Utils.findRequiredViewAsType(source, R.id.blur_view_header_title, "field 'blurHeaderTitle'", RealtimeBlurView.class);
        target.rlHeaderImage = Utils.findRequiredView(source, R.id.rl_header_image, "field 'rlHeaderImage'");
        // The add-comment button is looked up only to attach the listener; the fragment gets no
        // field for it.
        view = Utils.findRequiredView(source, R.id.btn_add_comment, "method 'onAddCommentClick'");
        addCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddCommentClick();
            }
        });
        // The move-down and move-up views are also click-only, each calling its own handler.
        view = Utils.findRequiredView(source, R.id.tv_move_down, "method 'onMoveDownClick'");
        moveDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoveDownClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_move_up, "method 'onMoveUpClick'");
        moveUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoveUpClick();
            }
        });
    }

    @Override
    public void unbind() {
        RoomDetailFragment target = this.target;
        // A second unbind call reaches here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so any later unbind fails at the
        // check above.
        this.target = null;

        target.btnOptDetail = null;
        target.tvTitle = null;
        target.recyclerView = null;
        target.tvUpdateTime = null;
        target.imgThread = null;
        target.tvLiked = null;
        target.tvComments = null;
        target.imgBookmark = null;
        target.tvNew = null;
        target.lnHeaderTitle = null;
        target.blurHeaderTitle = null;
        target.rlHeaderImage = null;

        // Removing the listeners releases the anonymous classes that hold the fragment, and the
        // stored views are then dropped as well.
        optDetailView.setOnClickListener(null);
        optDetailView = null;
        bookmarkView.setOnClickListener(null);
        bookmarkView = null;
        addCommentView.setOnClickListener(null);
        addCommentView = null;
        moveDownView.setOnClickListener(null);
        moveDownView = null;
        moveUpView.setOnClickListener(null);
        moveUpView = null;
    }
}
