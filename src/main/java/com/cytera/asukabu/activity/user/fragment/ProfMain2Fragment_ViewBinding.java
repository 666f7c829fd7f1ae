/*
 * Wires ProfMain2Fragment to its inflated layout. The constructor looks up the three count
 * TextViews and the three clickable rows, routes each row's click to the matching fragment
 * handler, and keeps the row views so unbind can detach them. After unbind the fragment's fields
 * are null and the listeners are removed, and a second call throws.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class ProfMain2Fragment_ViewBinding implements Unbinder {
  private ProfMain2Fragment target;

  private View view2131296619;

  private View view2131296632;

  private View view2131296634;

  @UiThread
  public ProfMain2Fragment_ViewBinding(final ProfMain2Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or is
    // not a TextView, so layout changes fail at bind time.
    target.tvCommentsCount = Utils.findRequiredViewAsType(source, R.id.tv_comments_count, "field 'tvCommentsCount'", TextView.class);
    target.tvBoardCommentsCount = Utils.findRequiredViewAsType(source, R.id.tv_board_comments_count, "field 'tvBoardCommentsCount'", TextView.class);
    target.tvBookmarksCount = Utils.findRequiredViewAsType(source, R.id.tv_bookmarks_count, "field 'tvBookmarksCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ln_comment, "method 'clickComment'");
    view2131296619 = view;
    // The debouncing listener drops further taps until the main thread has handled the current
    // one, so a quick double tap does not start the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_question, "method 'clickQuestion'");
    view2131296632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQuestion();
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_thread_board, "method 'clickThreadBoard'");
    view2131296634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickThreadBoard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfMain2Fragment target = this.target;
    // A null target means unbind already ran; the guard makes a second call fail loudly instead of
    // touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommentsCount = null;
    target.tvBoardCommentsCount = null;
    target.tvBookmarksCount = null;

    // Removing the listeners stops the views from holding the anonymous classes that reference the
    // fragment.
    view2131296619.setOnClickListener(null);
    view2131296619 = null;
    view2131296632.setOnClickListener(null);
    view2131296632 = null;
    view2131296634.setOnClickListener(null);
    view2131296634 = null;
  }
}
