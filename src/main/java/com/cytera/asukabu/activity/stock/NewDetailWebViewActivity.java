/*
 * Opens the news source URL from the key_news_source_url extra in a WebView with JavaScript and
 * pinch zoom, and shows the URL's host in the header. A progress indicator is shown after each
 * load starts and closed by the WebViewClient when the page finishes. Both onCreate and refreshWV
 * therefore pair loadUrl with showProgress. Long-pressing the header copies the full URL to the
 * clipboard.
 */
package com.cytera.asukabu.activity.stock;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.view.CustomFontTextView;

import java.net.URL;

/**
 * 詳細ニュースWebViewを表示し、
 * ブラウザとしての基本的な操作を行うアクティビティ
 */
public class NewDetailWebViewActivity extends BaseActivity {

    @BindView(R.id.wv_news_viewer)
    WebView mWebViewNews;

    @BindView(R.id.tv_news_url)
    TextView tvUrl;

    /**
     * Source URL from the intent; it may be null when the extra is missing, which refreshWV
     * checks.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail_webview);
        setTitle("ニュース詳細");
        this.url = getIntent().getStringExtra("key_news_source_url");

        // --- ヘッダにURL表示 ---
        try {
            // A URL with a path shows only its host part; if parsing throws for any reason, the
            // raw string is shown instead.
            URL urlObj = new URL(this.url);
            CustomFontTextView tvNewsUrl = (CustomFontTextView) findViewById(R.id.tv_news_url);
            tvNewsUrl.setText(urlObj.getHost());
        } catch (Exception e) {
            CustomFontTextView tvNewsUrl = (CustomFontTextView) findViewById(R.id.tv_news_url);
            tvNewsUrl.setText(this.url);
        }

        mWebViewNews.getSettings().setJavaScriptEnabled(true);
        mWebViewNews.getSettings().setBuiltInZoomControls(true);

        // This keeps pinch zoom but hides the on-screen zoom buttons, and the setter only exists
        // from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebViewNews.getSettings().setDisplayZoomControls(false);
        }

        // ------ WebView ------
        mWebViewNews.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Closes the progress shown after loadUrl in onCreate or refreshWV.
                dismissProgress();
            }

        });

        mWebViewNews.loadUrl(this.url);

        showProgress();
    }

    @OnClick(R.id.btn_news_refresh)
    void refreshWV() {
        // Skips the reload when there is no URL or the WebView field has already been cleared by
        // unbind.
        if (mWebViewNews != null && url != null) {
            mWebViewNews.loadUrl(this.url);
            showProgress();
        }
    }

    /**
     * Copies the full URL, not the displayed host, using the framework clipboard on API 11 and
     * later and the older text clipboard otherwise.
     */
    @OnLongClick(R.id.tv_news_url)
    boolean longClickNewUrl() {
        // Gets a handle to the clipboard service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // API11 端末
            ClipboardManager clipboard =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Set the clipboard's primary clip.
            ClipData clip =
                    ClipData.newPlainText("news url", url);
            clipboard.setPrimaryClip(clip);
        } else {
            // API<11
            android.text.ClipboardManager clipboard =
                    (android.text.ClipboardManager) getSystemService(
                            Context.CLIPBOARD_SERVICE);
            clipboard.setText(url);
        }

        Toast.makeText(getApplicationContext(), "URLをクリップボードにコピーされました。", Toast.LENGTH_SHORT).show();

        // Returning true consumes the long press so no click is handled after it.
        return true;
    }

}
