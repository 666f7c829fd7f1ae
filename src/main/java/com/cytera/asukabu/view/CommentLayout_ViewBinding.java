/*
 * Attaches a CommentLayout to its inflated row. The constructor finds each required view and
 * stores it on the layout. For the five clickable views it installs a debouncing click listener
 * that calls the matching handler, and keeps the view so unbind can detach it. Both the comment
 * text and the header lead to clickComment, and only the like view passes the clicked view on.
 * unbind may run once; it nulls the layout's fields and removes the listeners.
 */
package com.cytera.asukabu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class CommentLayout_ViewBinding implements Unbinder {
    private CommentLayout target;

    private View viewTvComment;
    private View viewImgAvatar;
    private View viewTvLove;
    private View viewLnHeader;
    private View viewBtnShowMenu;

    public CommentLayout_ViewBinding(final CommentLayout target, View source) {
        this.target = target;

        View view;
        // Views that are both a field and a click target are found once, cast to the field type
        // and then given a listener. A missing id or wrong type throws here, with a description
        // naming the field and method.
        view = Utils.findRequiredView(source, R.id.tv_comment, "field 'tvComment' and method 'clickComment'");
        target.tvComment = Utils.castView(view, R.id.tv_comment, "field 'tvComment'", TextView.class);
        viewTvComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickComment();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'clickAvatar'");
        target.imgAvatar = Utils.castView(view, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
        viewImgAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAvatar();
            }
        });
        // frmAvatar and the text fields below are lookups only, with no click handling.
        target.frmAvatar = Utils.findRequiredView(source, R.id.frm_avatar, "field 'frmAvatar'");
        target.imgBetStatus = Utils.findRequiredViewAsType(source, R.id.img_bet_status, "field 'imgBetStatus'", ImageView.class);
        target.mLlComment = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'mLlComment'", LinearLayout.class);
        target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
        target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_love, "field 'tvLoves' and method 'clickLove'");
        target.tvLoves = Utils.castView(view, R.id.tv_love, "field 'tvLoves'", TextView.class);
        viewTvLove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through so clickLove can animate it.
                target.clickLove(p0);
            }
        });
        target.tvReplies = Utils.findRequiredViewAsType(source, R.id.tv_replies, "field 'tvReplies'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ln_header, "field 'lnHeader' and method 'clickComment'");
        // lnHeader and btnShowMenu are plain View fields, so no cast is needed.
        target.lnHeader = view;
        viewLnHeader = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickComment();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_show_menu, "field 'btnShowMenu' and method 'clickMenu'");
        target.btnShowMenu = view;
        viewBtnShowMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMenu();
            }
        });
    }

    @Override
    public void unbind() {
        CommentLayout target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvComment = null;
        target.imgAvatar = null;
        target.frmAvatar = null;
        target.imgBetStatus = null;
        target.mLlComment = null;
        target.tvUsername = null;
        target.tvDatetime = null;
        target.tvLoves = null;
        target.tvReplies = null;
        target.lnHeader = null;
        target.btnShowMenu = null;

        // Removing the listeners drops the anonymous classes that hold the layout, so the views no
        // longer keep it reachable.
        viewTvComment.setOnClickListener(null);
        viewTvComment = null;
        viewImgAvatar.setOnClickListener(null);
        viewImgAvatar = null;
        viewTvLove.setOnClickListener(null);
        viewTvLove = null;
        viewLnHeader.setOnClickListener(null);
        viewLnHeader = null;
        viewBtnShowMenu.setOnClickListener(null);
        viewBtnShowMenu = null;
    }
}
