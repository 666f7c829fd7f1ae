/*
 * Binds a RoomsViewHolder to the views of its item layout and sends taps on two of them to the
 * holder. The constructor fills the holder's fields: title, bookmark, line, see-more, background
 * and row views are required, so a missing one makes the lookup throw, while blur, title tint and
 * thread image may be absent and left null. Debounced click listeners on the thread image and the
 * bookmark call clickItem and clickBookmark. unbind undoes all of this and may run only once per
 * binding.
 */
package com.cytera.asukabu.activity.message_room.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter$BaseViewHolder_ViewBinding;
import com.cytera.asukabu.view.AutoScaleTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class ChannelFragment$RoomsViewHolder_ViewBinding extends BaseRecyclerAdapter$BaseViewHolder_ViewBinding {
    private ChannelFragment.RoomsViewHolder target;

    /**
     * Kept so unbind can detach the listener; stays null when the layout has no img_thread.
     */
    private View imgThreadView;

    /**
     * Kept so unbind can detach the bookmark listener; always set, since the view is required.
     */
    private View imgBookmarkView;

    public ChannelFragment$RoomsViewHolder_ViewBinding(final ChannelFragment.RoomsViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AutoScaleTextView.class);
        target.imgBlur = Utils.findOptionalViewAsType(source, R.id.img_blur, "field 'imgBlur'", ImageView.class);
        target.ivTitleTint = Utils.findOptionalViewAsType(source, R.id.ivTitleTint, "field 'ivTitleTint'", RoundedImageView.class);
        View view;
        // Plain findViewById is used because this view is optional, so the field may be null and
        // the listener is attached only when the view exists.
        view = source.findViewById(R.id.img_thread);
        target.imgThread = Utils.castView(view, R.id.img_thread, "field 'imgThread'", ImageView.class);
        if (view != null) {
            imgThreadView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.clickItem();
                }
            });
        }
        // Required lookup: a layout without img_bookmark fails here instead of leaving a null
        // field.
        view = Utils.findRequiredView(source, R.id.img_bookmark, "field 'imgBookmark'");
        target.imgBookmark = Utils.castView(view, R.id.img_bookmark, "field 'imgBookmark'", ImageView.class);
        imgBookmarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is cast to ImageView because clickBookmark takes the ImageView
                // it animates.
                target.clickBookmark(Utils.castParam(v, "doClick", 0, "clickBookmark", 0, ImageView.class));
            }
        });
        target.ivLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'ivLine'", ImageView.class);
        target.ivSeeMore = Utils.findRequiredViewAsType(source, R.id.iv_see_more, "field 'ivSeeMore'", ImageView.class);
        target.lnWhiteBg = Utils.findRequiredViewAsType(source, R.id.lnWhiteBg, "field 'lnWhiteBg'", LinearLayout.class);
        target.rlNormalBoardItem = Utils.findRequiredViewAsType(source, R.id.rlNormalBoardItem, "field 'rlNormalBoardItem'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChannelFragment.RoomsViewHolder target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.imgBlur = null;
        target.ivTitleTint = null;
        target.imgThread = null;
        target.imgBookmark = null;
        target.ivLine = null;
        target.ivSeeMore = null;
        target.lnWhiteBg = null;
        target.rlNormalBoardItem = null;

        // Mirrors the optional lookup in the constructor; the bookmark view needs no such check
        // because it was required.
        if (imgThreadView != null) {
            imgThreadView.setOnClickListener(null);
            imgThreadView = null;
        }
        imgBookmarkView.setOnClickListener(null);
        imgBookmarkView = null;

        // The base class fields are released last, after this holder's own fields.
        super.unbind();
    }
}
