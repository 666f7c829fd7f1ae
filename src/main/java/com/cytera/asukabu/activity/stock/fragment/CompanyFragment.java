/*
 * Shows a stock's company-information tab and refreshes it whenever the swipe parent hands over a
 * newly loaded stock. onStockLoaded defers to loadDetail, which cancels any earlier detail
 * request, fetches the stock's detail on the io scheduler and delivers it on the main thread to
 * showDetail or onDetailError. showDetail fills six text views from the named detail items and
 * shows the company-page button only when a company URL is present; onClickCompany opens that URL
 * in InfoWebviewActivity. sendAnalytics reports the tab view using whichever stock loadDetail last
 * recorded.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.setting.InfoWebviewActivity;
import com.cytera.asukabu.dto.StockDetailDto;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.view.ScrollViewExt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 銘柄詳細：企業情報タブを表します．
 *
 */
public class CompanyFragment extends BaseFragment implements StockSwipeFragment.StockCallback {

    @BindView(R.id.scrollview)
    ScrollViewExt mSv;
    @BindView(R.id.tv_number_of_people_msg)
    TextView mTvNumberOfPeople;
    @BindView(R.id.tv_income_msg)
    TextView mTvIncome;
    @BindView(R.id.tv_summary_msg)
    TextView mTvSummary;
    @BindView(R.id.tv_benefit_msg)
    TextView mTvBenefit;
    @BindView(R.id.tv_performance_msg)
    TextView mTvPerformance;
    @BindView(R.id.tv_representative_msg)
    TextView mTvRepresentative;
    @BindView(R.id.btn_open_company)
    Button btnOpenCompany;

    private StockDto stock;
    private StockDetailDto stockDetail;
    /** The detail request in flight: a newer stock's load or the view's end drops it. */
    private Disposable detailRequest;

    /**
     * Does nothing until a detail has arrived whose stock has a non-empty companyUrl; because
     * onDetailError sets stockDetail back to null, a failed load also turns this into a no-op.
     */
    @OnClick(R.id.btn_open_company)
    void onClickCompany() {
        if (stockDetail != null && stockDetail.stock != null) {
            String companyUrl = stockDetail.stock.companyUrl;
            if (companyUrl != null && !companyUrl.isEmpty()) {
                Intent intent = new Intent(getActivity(), InfoWebviewActivity.class);
                intent.putExtra("key_info_title", getString(R.string.title_company));
                intent.putExtra("key_info_url", companyUrl);
                startActivity(intent);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company, container, false);
    }

    /**
     * Hands this fragment to the swipe parent as the receiver for loaded stocks.
     */
    public StockSwipeFragment.StockCallback getSwipeListener() {
        return this;
    }

    @Override
    public void onStockLoaded(final StockDto stock) {
        // The Handler is tied to the calling thread's looper, so loadDetail runs on a later pass
        // of that loop rather than inside the caller's notification; the calling thread must have
        // a looper for new Handler() to work.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadDetail(stock);
            }
        });
    }

    /**
     * Keeps the detail so onClickCompany can read its URL, then routes each item by its name to
     * one of six text views. Names that match no label are skipped, a label missing from the list
     * leaves its view with earlier text, and a repeated name means the later item's content wins.
     */
    public void showDetail(StockDetailDto stockDetail) {
        this.stockDetail = stockDetail;
        for (StockDetailDto.DetailItem item : this.stockDetail.details.items) {
            switch (item.name) {
                case "従業員数":
                    setDetailText(mTvNumberOfPeople, item.content);
                    break;
                case "平均年収":
                    setDetailText(mTvIncome, item.content);
                    break;
                case "事業概要":
                    setDetailText(mTvSummary, item.content);
                    break;
                case "株主優待":
                    setDetailText(mTvBenefit, item.content);
                    break;
                case "業績":
                    setDetailText(mTvPerformance, item.content);
                    break;
                case "代表者":
                    setDetailText(mTvRepresentative, item.content);
                    break;
                default:
            }
        }
        // Null and empty URLs both hide the button, e.g. companyUrl "" gives GONE, so the button
        // never leads to an empty page.
        btnOpenCompany.setVisibility((stockDetail.stock.companyUrl == null || stockDetail.stock.companyUrl.isEmpty()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Records the stock first so sendAnalytics sees it even while the request is pending.
     * Disposing the previous subscription keeps a slower response for an earlier stock from
     * reaching showDetail after a newer one has been asked for.
     */
    @SuppressLint("CheckResult")
    private void loadDetail(StockDto stock) {
        this.stock = stock;
        if (detailRequest != null) {
            detailRequest.dispose();
        }
        detailRequest = service.getStockDetail(this.stock.stock.stockId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDetail, this::onDetailError);
        // The subscription is also handed to the base class's requests collection along with the
        // fragment's other work.
        requests.add(detailRequest);
    }

    /** The fields and the company page belong to the previous stock, so they are emptied. */
    private void onDetailError(Throwable throwable) {
        // Clearing the kept detail makes onClickCompany a no-op until a later load succeeds.
        stockDetail = null;
        for (TextView tv : new TextView[]{mTvNumberOfPeople, mTvIncome, mTvSummary, mTvBenefit, mTvPerformance, mTvRepresentative}) {
            setDetailText(tv, "");
        }
        btnOpenCompany.setVisibility(View.GONE);
        ErrorHandler.handleError(activity, throwable);
    }

    /**
     * Single place where detail text is written to a view; used both for filling and for clearing.
     */
    private void setDetailText(TextView tv, String s) {
        tv.setText(s);
    }

    /**
     * Skips the report when no stock has been loaded yet or when the stock is flagged
     * isFromHistory; otherwise sends a "home_info" state with the stock's code and name.
     */
    public void sendAnalytics() {
        if (stock == null || stock.isFromHistory) {
            return;
        }

        Map<String, String> customParams = new HashMap<>();
        customParams.put("category", "home");
        customParams.put("page_detail", "home_info");
        customParams.put("stock_code", String.valueOf(stock.stock.code));
        customParams.put("stock_name", stock.stock.name);

        AnalyticsTracker.trackState(getContext(), "home_info", customParams);
    }
}
