/*
 * Connects BaseTopActivity's five menu entries and two text views to its fields and hooks each
 * menu entry to its click method, after the superclass has bound the base activity's views. Every
 * view here is required, so a layout missing one of these ids fails at bind time with the quoted
 * description. Unbinding clears the fields, detaches the listeners and then lets the superclass
 * release its own bindings.
 */
package com.cytera.asukabu.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class BaseTopActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BaseTopActivity target;

    /**
     * Kept apart from the target's fields so that unbind can still detach the listeners after
     * those fields are nulled.
     */
    private View stockMenuView;
    private View profileMenuView;
    private View commentsMenuView;
    private View threadBoardMenuView;
    private View schoolMenuView;

    public BaseTopActivity_ViewBinding(BaseTopActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.menu_stock, "field 'menuStock' and method 'clickStock'");
        target.menuStock = view;
        stockMenuView = view;
        // The debouncing listener drops further taps on any such listener until the main thread
        // has run its next queued task.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // target here is the constructor argument, not the field, so nulling the field
                // does not reach this listener; unbind detaches the listener instead.
                target.clickStock();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_profile, "field 'menuProfile' and method 'clickProfile'");
        target.menuProfile = view;
        profileMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickProfile();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_comments, "field 'menuVoice' and method 'clickComments'");
        target.menuVoice = view;
        commentsMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickComments();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_thread_board, "field 'menuThreadBoard' and method 'clickMessageRooms'");
        target.menuThreadBoard = view;
        threadBoardMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickMessageRooms();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_akschool, "field 'menuSchool' and method 'clickAkSchool'");
        target.menuSchool = view;
        schoolMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickAkSchool();
            }
        });
        // Each view is cast to TextView, and binding fails if the id names another kind of view.
        target.tvTopMessage = Utils.findRequiredViewAsType(source, R.id.tv_top_message, "field 'tvTopMessage'", TextView.class);
        target.tvSchoolBadge = Utils.findRequiredViewAsType(source, R.id.tv_school_badge, "field 'tvSchoolBadge'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseTopActivity target = this.target;
        // A second unbind throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuStock = null;
        target.menuProfile = null;
        target.menuVoice = null;
        target.menuThreadBoard = null;
        target.menuSchool = null;
        target.tvTopMessage = null;
        target.tvSchoolBadge = null;

        stockMenuView.setOnClickListener(null);
        stockMenuView = null;
        profileMenuView.setOnClickListener(null);
        profileMenuView = null;
        commentsMenuView.setOnClickListener(null);
        commentsMenuView = null;
        threadBoardMenuView.setOnClickListener(null);
        threadBoardMenuView = null;
        schoolMenuView.setOnClickListener(null);
        schoolMenuView = null;

        // The superclass is released last, after this class's fields and listeners.
        super.unbind();
    }
}
