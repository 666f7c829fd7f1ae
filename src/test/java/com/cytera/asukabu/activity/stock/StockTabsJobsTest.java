/*
 * Drives the stock screen's company and chart tabs under Robolectric, using the stock fixture, API
 * client and timing helpers of StockJobsBase. Each test opens the stock activity, swipes to a tab,
 * reads widget text and clicks, then lets queued work run with settle, whose returned Intent the
 * test reads as the activity just started. To test overlapping loads, requests are parked on a
 * TestScheduler from AppHost.holdRequests and let go with AppHost.release in a chosen order, so
 * the test decides which answer arrives last.
 */
package com.cytera.asukabu.activity.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.setting.InfoWebviewActivity;
import com.cytera.asukabu.activity.stock.fragment.ChartFragment;
import com.cytera.asukabu.activity.stock.fragment.CompanyFragment;
import com.cytera.asukabu.dto.ChartDto;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.util.NumberFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.schedulers.TestScheduler;

/** Jobs 17 and 18: the company information tab and the chart tab. */
@RunWith(RobolectricTestRunner.class)
public class StockTabsJobsTest extends StockJobsBase {

    @Test
    public void companyTabShowsTheDetailsAndOpensTheCompanyPage() throws Exception {
        StockActivity stock = openStock();
        // The view is fetched once and reused after the later swipe, so the assertions below check
        // the same view that the overlapping loads must update.
        View company = swipe(stock).getCompanyFragment().getView();
        assertEquals("自動車の製造・販売", text(company, R.id.tv_summary_msg));
        assertEquals("約37万人", text(company, R.id.tv_number_of_people_msg));
        assertEquals("代表取締役社長", text(company, R.id.tv_representative_msg));
        assertEquals(View.VISIBLE, company.findViewById(R.id.btn_open_company).getVisibility());

        company.findViewById(R.id.btn_open_company).performClick();
        Intent page = settle(500);
        assertEquals(InfoWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://global.toyota/", page.getStringExtra("key_info_url"));

        // Two loads overlap and the earlier one answers last: the later stock's details stay.
        CompanyFragment tab = swipe(stock).getCompanyFragment();
        // Two separate fetches give two DTO objects, so changing stockId on the second leaves the
        // first as it was; the id is the only difference between the two loads.
        StockDto toyota = api.asukabuCurrent().blockingFirst(), sony = api.asukabuCurrent().blockingFirst();
        sony.stock.stockId = 2;
        // Each hold returns its own scheduler, so the first request stays parked on first while
        // the second waits on second; releasing second before first makes the older request answer
        // last.
        TestScheduler first = AppHost.holdRequests();
        tab.onStockLoaded(toyota);
        settle(100);
        TestScheduler second = AppHost.holdRequests();
        tab.onStockLoaded(sony);
        settle(100);
        AppHost.release(second);
        settle(300);
        AppHost.release(first);
        settle(300);
        // The head count is the second stock's figure, so the late answer for the first stock was
        // dropped rather than drawn over it.
        assertEquals("約11万人", text(company, R.id.tv_number_of_people_msg));
        // A load that fails leaves nothing of the stock before: no details, no company page.
        sony.stock.stockId = 99;
        tab.onStockLoaded(sony);
        settle(500);
        assertEquals("", text(company, R.id.tv_number_of_people_msg));
        assertEquals(View.GONE, company.findViewById(R.id.btn_open_company).getVisibility());
    }

    @Test
    public void chartTabSwitchesPeriodAndSeries() throws Exception {
        StockActivity stock = openStock();
        StockDto today = api.asukabuCurrent().blockingFirst();
        ChartFragment chart = swipe(stock).getChartFragment();
        View root = chart.getView();

        // Starting state: the day period, 13 points, the current price formatted with
        // NumberFormatter as the tab does, and the main series selected.
        assertEquals("1D", text(root, R.id.tv_date_selection));
        assertEquals(13, shown(chart).data.items.length);
        assertEquals(NumberFormatter.format(today.current.price), text(root, R.id.tv_price));
        assertTrue(root.findViewById(R.id.tv_chart_main).isSelected());

        // Each tap on the period label moves one step, 1D to 1W (5 points) to 1M (22 points).
        click(root, R.id.tv_date_selection);
        assertEquals("1W", text(root, R.id.tv_date_selection));
        assertEquals(5, shown(chart).data.items.length);
        click(root, R.id.tv_date_selection);
        assertEquals("1M", text(root, R.id.tv_date_selection));
        assertEquals(22, shown(chart).data.items.length);

        // Switching series resets the period to 1D, so the TOPIX price comes from its day chart,
        // not from the month view just shown.
        click(root, R.id.tv_chart_topix);
        assertEquals("a series starts on its day chart", "1D", text(root, R.id.tv_date_selection));
        assertEquals("2,815", text(root, R.id.tv_price));
        assertTrue(root.findViewById(R.id.tv_chart_topix).isSelected() && !root.findViewById(R.id.tv_chart_main).isSelected());
        click(root, R.id.tv_chart_currency);
        assertEquals("152.2", text(root, R.id.tv_price));
        // From the currency series' 1D, one tap gives its 1W chart of 5 points.
        click(root, R.id.tv_date_selection);
        assertEquals(5, shown(chart).data.items.length);
        // Back on the main series the day chart (13 points) returns, not the 1M period left on it
        // earlier.
        click(root, R.id.tv_chart_main);
        assertEquals(NumberFormatter.format(today.current.price), text(root, R.id.tv_price));
        assertEquals(13, shown(chart).data.items.length);

        root.findViewById(R.id.ll_ispeed).performClick();
        assertEquals("ispeed://stock/detail?code=7203.T", settle(500).getDataString());

        // TOPIX's week chart asked for, then the stock's day chart picked before it comes: the day chart stays.
        click(root, R.id.tv_chart_topix);
        // Only the TOPIX week request is parked; the main-series click comes after it and must win
        // although the held answer is delivered later.
        TestScheduler held = AppHost.holdRequests();
        click(root, R.id.tv_date_selection);
        click(root, R.id.tv_chart_main);
        AppHost.release(held);
        settle(500);
        assertEquals(13, shown(chart).data.items.length);
        click(root, R.id.tv_chart_topix);
        click(root, R.id.tv_date_selection);
        // The expected count is read straight from the API rather than written in, and the match
        // shows the late answer was stored under TOPIX's week period instead of being shown over
        // the main chart.
        assertEquals("the week chart was kept under its own period", api.getTopixChart("week", null).blockingFirst().data.items.length,
                shown(chart).data.items.length);

        // The tab's view made again (as the pager does): one series is highlighted at a time on it.
        FragmentManager tabs = swipe(stock).getChildFragmentManager();
        // Detach then attach destroys and rebuilds the fragment's view while keeping the fragment,
        // so root must be looked up again before clicking.
        tabs.beginTransaction().detach(chart).commitNow();
        tabs.beginTransaction().attach(chart).commitNow();
        root = chart.getView();
        click(root, R.id.tv_chart_topix);
        click(root, R.id.tv_chart_currency);
        assertTrue(root.findViewById(R.id.tv_chart_currency).isSelected() && !root.findViewById(R.id.tv_chart_topix).isSelected());

        // A chart with prices but no previous one draws without its line.
        ChartDto noPrevious = shown(chart);
        noPrevious.previous = null;
        // The DTO is set before the commit, so the new fragment already has it when commitNow
        // creates its view.
        ChartFragment.ChartViewFragment view = new ChartFragment.ChartViewFragment();
        view.setChartDto(noPrevious);
        chart.getChildFragmentManager().beginTransaction().replace(R.id.fl_chart, view).commitNow();
        assertEquals(View.VISIBLE, view.getView().findViewById(R.id.mp_line_chart).getVisibility());
    }

    /**
     * Reads the DTO of whichever ChartViewFragment fills fl_chart; the cast throws if another
     * fragment type is there, and an empty container gives a NullPointerException.
     */
    private static ChartDto shown(ChartFragment chart) {
        return ((ChartFragment.ChartViewFragment) chart.getChildFragmentManager().findFragmentById(R.id.fl_chart)).getChartDto();
    }
}
