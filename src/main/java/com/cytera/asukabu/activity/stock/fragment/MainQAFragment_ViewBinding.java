/*
 * Connects MainQAFragment's three view fields and three click handlers to the inflated layout, and
 * releases them in unbind. The ad image and answer button are both stored on the fragment and
 * given listeners, while the buy button gets only a listener that calls clickBuyStock. Each
 * listener debounces repeated taps. unbind nulls the fields and removes all three listeners; a
 * second call throws IllegalStateException.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytera.asukabu.R;

public class MainQAFragment_ViewBinding implements Unbinder {
  private MainQAFragment target;

  /**
   * The clicked views are kept here so unbind can detach their listeners after the fragment's
   * fields are nulled.
   */
  private View viewImgAds;

  private View viewBtnAnswer;

  private View viewBtnBuyStock;

  public MainQAFragment_ViewBinding(final MainQAFragment target, View source) {
    this.target = target;

    View view;
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_ads, "field 'imgAds' and method 'clickAds'");
    target.imgAds = Utils.castView(view, R.id.img_ads, "field 'imgAds'", ImageView.class);
    viewImgAds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so clickAds can read the advertisement stored in its
        // tag.
        target.clickAds(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_answer, "field 'btnAnswer' and method 'clickAnswer'");
    target.btnAnswer = Utils.castView(view, R.id.btn_answer, "field 'btnAnswer'", TextView.class);
    viewBtnAnswer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAnswer();
      }
    });
    // The buy button has no field on the fragment; it is looked up only to receive clicks.
    view = Utils.findRequiredView(source, R.id.btn_buy_stock, "method 'clickBuyStock'");
    viewBtnBuyStock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBuyStock(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainQAFragment target = this.target;
    // A null target means unbind already ran, so repeating it fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuestion = null;
    target.imgAds = null;
    target.btnAnswer = null;

    viewImgAds.setOnClickListener(null);
    viewImgAds = null;
    viewBtnAnswer.setOnClickListener(null);
    viewBtnAnswer = null;
    viewBtnBuyStock.setOnClickListener(null);
    viewBtnBuyStock = null;
  }
}
