/*
 * Drives the stock screen's news tab end to end through the StockJobsBase helpers. Each test opens
 * the stock screen against the server started in setUp and finds list rows by their title text. It
 * then clicks them and uses settle to catch the intent the app starts next. The first test follows
 * one story from its row to the detail screen and then to the web page screen, where it checks the
 * loaded address, the clipboard and the toast. The second holds requests so a refresh is still
 * pending when bus events switch the screen to another stock.
 */
package com.cytera.asukabu.activity.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.MainApplication;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.activity.stock.fragment.StockNewsFragment;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.event.MarkerEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.TestScheduler;

/** Job 21: the stock's news list, a news story and its web page. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends StockJobsBase {

    @Test
    public void newsListOpensTheStoryAndItsPage() throws Exception {
        // openStock launches StockActivity and runs the looper for 2.5 seconds, so the tabs and
        // their first data are in place before page() walks the fragment tree.
        StockActivity stock = openStock();
        View list = page(stock, StockNewsFragment.class).getView();
        // row returns null when no laid-out item of main_view shows that title, so this checks
        // that the other seeded story is listed as well.
        assertTrue(row(list, R.id.main_view, R.id.tv_title, "自動車株が堅調") != null);
        View item = row(list, R.id.main_view, R.id.tv_title, "通期業績予想を上方修正");
        assertEquals("適時開示", text(item, R.id.tv_source));
        // The click goes to the title view, not to the whole row.
        item.findViewById(R.id.tv_title).performClick();

        // settle(500) yields the intent the click started, and open launches it as the detail
        // screen.
        NewsDetailActivity story = open(settle(500));
        View content = story.findViewById(android.R.id.content);
        assertEquals("通期業績予想を上方修正", text(content, R.id.tv_title));
        // The body is shortened and ends with a read-all marker, so a change to the cut length or
        // the marker text breaks this exact match.
        assertEquals("営業利益の見... (省略されました。全文を読む)", text(content, R.id.tv_detail));
        // The header tap's intent is kept in web and opened only after the span check below.
        content.findViewById(R.id.tv_news_header).performClick();
        Intent web = settle(500);
        assertEquals("https://global.toyota/", web.getStringExtra("key_news_source_url"));
        TextView detail = content.findViewById(R.id.tv_detail);
        // getSpans over 0 to length collects every ClickableSpan in the detail text; the test uses
        // the first one and assumes there is at least one.
        ClickableSpan[] links = ((Spanned) detail.getText()).getSpans(0, detail.length(), ClickableSpan.class);
        links[0].onClick(detail);
        // A fresh settle catches the span's intent, whose key_news_source_url extra must equal the
        // one from the header tap.
        assertEquals("the \"read all\" link opens the same page", web.getStringExtra("key_news_source_url"),
                settle(500).getStringExtra("key_news_source_url"));

        NewDetailWebViewActivity page = open(web);
        View header = page.findViewById(android.R.id.content);
        // The header shows only the host part of the address, without the scheme or the trailing
        // slash.
        assertEquals("global.toyota", text(header, R.id.tv_news_url));
        // Robolectric's WebView shadow records the last loadUrl, which must be the full address
        // rather than the shortened header text.
        assertEquals("https://global.toyota/", shadowOf((WebView) header.findViewById(R.id.wv_news_viewer)).getLastLoadedUrl());
        // A long click on the short host text puts the full address on the system clipboard and
        // shows a toast. Both are read back below.
        header.findViewById(R.id.tv_news_url).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://global.toyota/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("URLをクリップボードにコピーされました。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherStockAfterAResetListsOnlyItsOwnNewsUnderItsName() throws Exception {
        StockActivity stock = openStock();
        StockNewsFragment news = page(stock, StockNewsFragment.class);
        RecyclerView list = news.getView().findViewById(R.id.main_view);
        // Takes the current stock from the API and rewrites its id and name in memory, so that
        // posting it on the bus looks like another stock arriving.
        StockDto sony = api.asukabuCurrent().blockingFirst();
        sony.stock.stockId = 2;
        sony.stock.name = "ソニーグループ";
        // A refresh still on its way when the list is reset for another stock: its rows join nothing.
        TestScheduler held = AppHost.holdRequests();
        // With requests held, onRefresh starts a load whose response cannot come back until
        // release.
        news.onRefresh();
        // A MarkerEvent and then the rewritten StockDto go on the app's bus, in that order, while
        // the refresh is still held.
        MainApplication.get(app).getBus().post(new MarkerEvent());
        MainApplication.get(app).getBus().post(sony);
        // Only now does the held refresh complete, after the switch to the other stock.
        AppHost.release(held);
        settle(500);
        // getDataCount counts the adapter's data items. Exactly one means the late refresh added
        // nothing and only the new stock's single story is listed.
        assertEquals(1, ((BaseRecyclerAdapter<?, ?>) list.getAdapter()).getDataCount());
        // The row made for the first stock, used again, opens the story under the new stock's name.
        row(news.getView(), R.id.main_view, R.id.tv_title, "新型ゲーム機の販売が好調").findViewById(R.id.tv_title).performClick();
        // The started intent's key_stock_name must be the name set on the rewritten StockDto, not
        // the first stock's name.
        assertEquals("ソニーグループ", settle(500).getStringExtra("key_stock_name"));
    }
}
