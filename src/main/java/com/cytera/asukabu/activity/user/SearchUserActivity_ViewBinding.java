/*
 * Connects SearchUserActivity's keyword field, refresh layout, no-result text and list to their
 * views. It also routes the keyword's editor action and the search button's debounced click to the
 * activity. Only the two views that carry listeners are kept, so that unbind can remove the
 * listeners; the other three are simply set to null.
 */
package com.cytera.asukabu.activity.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity_ViewBinding;

public class SearchUserActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchUserActivity target;

  private View keywordView;

  private View searchButtonView;

  public SearchUserActivity_ViewBinding(SearchUserActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_keyword, "field 'etKeyword' and method 'editorActionOnKeyword'");
    target.etKeyword = Utils.castView(view, R.id.et_keyword, "field 'etKeyword'", EditText.class);
    // Kept so that unbind can remove the editor-action listener.
    keywordView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The activity's return value tells the TextView whether the action was consumed;
        // editorActionOnKeyword always returns false.
        return target.editorActionOnKeyword(textView, actionId, event);
      }
    });
    // These views need no listener, so the lookup and the cast are done in one call.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.txtNoResult = Utils.findRequiredViewAsType(source, R.id.txtNoResult, "field 'txtNoResult'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'clickSearch'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSearch();
      }
    });
  }

  @Override
  public void unbind() {
    SearchUserActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first is what makes any later unbind call throw.
    this.target = null;

    target.etKeyword = null;
    target.refreshLayout = null;
    target.txtNoResult = null;
    target.recyclerView = null;

    ((TextView) keywordView).setOnEditorActionListener(null);
    keywordView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;

    super.unbind();
  }
}
