/*
 * Connects CompanyFragment's annotated fields and its click method to the views of the inflated
 * layout, and takes that connection apart in unbind. The constructor looks up each required view
 * by id, casts it to the field's type and stores it on the fragment, and gives the company button
 * a debouncing listener that calls onClickCompany. unbind may run once: it nulls every field and
 * detaches the listener, and a second call throws IllegalStateException.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;
import com.cytera.asukabu.view.ScrollViewExt;

public class CompanyFragment_ViewBinding implements Unbinder {
  private CompanyFragment target;

  /**
   * Kept separately because unbind nulls the fragment's button field before it removes this view's
   * listener.
   */
  private View viewOpenCompany;

  public CompanyFragment_ViewBinding(final CompanyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_open_company, "field 'btnOpenCompany' and method 'onClickCompany'");
    target.btnOpenCompany = Utils.castView(view, R.id.btn_open_company, "field 'btnOpenCompany'", Button.class);
    viewOpenCompany = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap opens the company
    // page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCompany();
      }
    });
    target.mSv = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mSv'", ScrollViewExt.class);
    target.mTvNumberOfPeople = Utils.findRequiredViewAsType(source, R.id.tv_number_of_people_msg, "field 'mTvNumberOfPeople'", TextView.class);
    target.mTvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income_msg, "field 'mTvIncome'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary_msg, "field 'mTvSummary'", TextView.class);
    target.mTvBenefit = Utils.findRequiredViewAsType(source, R.id.tv_benefit_msg, "field 'mTvBenefit'", TextView.class);
    target.mTvPerformance = Utils.findRequiredViewAsType(source, R.id.tv_performance_msg, "field 'mTvPerformance'", TextView.class);
    target.mTvRepresentative = Utils.findRequiredViewAsType(source, R.id.tv_representative_msg, "field 'mTvRepresentative'", TextView.class);
  }

  @Override
  public void unbind() {
    CompanyFragment target = this.target;
    // A null target marks bindings already released, so a second unbind fails loudly instead of
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOpenCompany = null;
    target.mSv = null;
    target.mTvNumberOfPeople = null;
    target.mTvIncome = null;
    target.mTvSummary = null;
    target.mTvBenefit = null;
    target.mTvPerformance = null;
    target.mTvRepresentative = null;

    // Detaching the listener drops its reference to the fragment so a retained view does not keep
    // the fragment alive.
    viewOpenCompany.setOnClickListener(null);
    viewOpenCompany = null;
  }
}
