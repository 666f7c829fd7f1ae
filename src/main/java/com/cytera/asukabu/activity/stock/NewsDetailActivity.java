/*
 * Shows a news item from the key_new_item extra: title, source, date and a shortened body whose
 * trailing link opens the full article in NewDetailWebViewActivity. Tapping the header opens the
 * same screen. The share buttons post the source URL to Facebook, or the title, URL and hashtags
 * to Twitter. The stock name from key_stock_name only serves as the last Twitter hashtag.
 */
package com.cytera.asukabu.activity.stock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.NewsDto;
import com.cytera.asukabu.util.ShareHelper;

/**
 * ニュースの詳細を表示
 */
public class NewsDetailActivity extends BaseActivity {

    @BindView(R.id.tv_detail)
    TextView tvDetail;

    @BindView(R.id.tv_source)
    TextView tvSource;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private NewsDto.Item item;
    private String stockName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_detail);
        item = getIntent().getParcelableExtra("key_new_item");
        stockName = getIntent().getStringExtra("key_stock_name");

        // The SPANNABLE buffer and LinkMovementMethod are both needed for the clickable span to
        // receive taps.
        tvDetail.setText(buildTruncatedText(), TextView.BufferType.SPANNABLE);
        tvDetail.setMovementMethod(LinkMovementMethod.getInstance());

        tvSource.setText(item.source);
        tvDate.setText(item.publishedAt);
        tvTitle.setText(item.title);

        setHeaderTitle("ニュース詳細");
    }

    private SpannableStringBuilder buildTruncatedText() {
        // Keeps the first 40% of the body, rounded down: a 50-character text keeps 20 characters,
        // and an empty text keeps none.
        int truncate = (int) (item.text.length() * 0.4);
        String text = item.text.substring(0, truncate) + "... "
                + "(省略されました。全文を読む)";

        // The span starts 13 characters past the cut, 4 for "... " and 9 into the bracket note, so
        // only "全文を読む)" acts as the link.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

        //所有SourceLinkSpan类添加一个URL成员变量
        spannableString.setSpan(new SourceLinkSpan(item.sourceUrl), truncate + 13,
                text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    @OnClick(R.id.btn_facebook)
    public void clickFacebook() {
        ShareHelper.shareToFacebook(this, item.sourceUrl);
    }

    @OnClick(R.id.btn_twitter)
    public void clickTwitter() {
        // Title, URL and the fixed hashtag go on separate lines, and the stock name becomes the
        // last hashtag.
        ShareHelper.shareToTwitter(this,
                item.title + "\n" + item.sourceUrl + " \n#あすかぶ\n#" + stockName);
    }

    private void prepareBrowser() {
    }

    @OnClick(R.id.tv_news_header)
    void openBrowser() {
        prepareBrowser();
        // WebViewを使って新規アクティビティを表示する
        Intent intent = new Intent(this, NewDetailWebViewActivity.class);
        intent.putExtra("key_news_source_url", item.sourceUrl);
        startActivity(intent);
    }


    /**
     * Link span carrying its own URL, drawn bold, serif and underlined; because
     * super.updateDrawState is not called, the default link colour is not applied.
     */
    private class SourceLinkSpan extends ClickableSpan {
        String url;
        public SourceLinkSpan(String url) {
            this.url = url;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setFakeBoldText(true);
            ds.setTypeface(Typeface.SERIF);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // カスタムに保存されたURLを読み込み、クリティックを処理する
            prepareBrowser();
            Intent intent = new Intent(NewsDetailActivity.this, NewDetailWebViewActivity.class);
            intent.putExtra("key_news_source_url", url);
            startActivity(intent);
        }
    }
}
