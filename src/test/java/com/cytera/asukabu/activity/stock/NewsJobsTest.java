package com.cytera.asukabu.activity.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.stock.fragment.StockNewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 21: the stock's news list, a news story and its web page. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends StockJobsBase {

    @Test
    public void newsListOpensTheStoryAndItsPage() throws Exception {
        StockActivity stock = openStock();
        View list = page(stock, StockNewsFragment.class).getView();
        assertTrue(row(list, R.id.main_view, R.id.tv_title, "自動車株が堅調") != null);
        View item = row(list, R.id.main_view, R.id.tv_title, "通期業績予想を上方修正");
        assertEquals("適時開示", text(item, R.id.tv_source));
        item.findViewById(R.id.tv_title).performClick();

        NewsDetailActivity story = open(settle(500));
        View content = story.findViewById(android.R.id.content);
        assertEquals("通期業績予想を上方修正", text(content, R.id.tv_title));
        assertEquals("営業利益の見... (省略されました。全文を読む)", text(content, R.id.tv_detail));
        content.findViewById(R.id.tv_news_header).performClick();
        Intent web = settle(500);
        assertEquals("https://global.toyota/", web.getStringExtra("key_news_source_url"));
        TextView detail = content.findViewById(R.id.tv_detail);
        ClickableSpan[] links = ((Spanned) detail.getText()).getSpans(0, detail.length(), ClickableSpan.class);
        links[0].onClick(detail);
        assertEquals("the \"read all\" link opens the same page", web.getStringExtra("key_news_source_url"),
                settle(500).getStringExtra("key_news_source_url"));

        NewDetailWebViewActivity page = open(web);
        View header = page.findViewById(android.R.id.content);
        assertEquals("global.toyota", text(header, R.id.tv_news_url));
        assertEquals("https://global.toyota/", shadowOf((WebView) header.findViewById(R.id.wv_news_viewer)).getLastLoadedUrl());
        header.findViewById(R.id.tv_news_url).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://global.toyota/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("URLをクリップボードにコピーされました。", ShadowToast.getTextOfLatestToast());
    }
}
