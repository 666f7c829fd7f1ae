package com.cytera.asukabu.activity.akschool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.QuizzResultDto;
import com.cytera.asukabu.util.ErrorHandler;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class SchoolWebviewActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.progress_bar)
    View progressBar;

    private int chapterNumber;
    private int sectionNumber;
    private boolean sectionCompleted;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_webview);

        setHeaderTitle(getIntent().getStringExtra("key_title"));

        setupWebView();

        // Load callbacks arrive on the main thread after onCreate returns, so the fields read
        // below are set before handleUrl can use them.
        webview.loadUrl(getIntent().getStringExtra("key_url"));
        this.chapterNumber = getIntent().getIntExtra("key_chapter_number", 0);
        this.sectionNumber = getIntent().getIntExtra("key_section_number", 0);
        this.sectionCompleted = getIntent().getBooleanExtra("key_section_completed", false);
    }

    private boolean handleUrl(String url) {
        if ("school://done".equalsIgnoreCase(url)) {
            // Sections already marked complete skip the server call.
            if (!sectionCompleted) {
                showProgress();
                service.postCheck(chapterNumber, sectionNumber)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((result) -> onQuizzResult(result), (e) -> ignoreError(e));
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
            return true;
        }
        return false;
    }

    private void setupWebView() {
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Timber.tag("webview").d("webview progress %d", newProgress);
                // Hides the bar early: 95 hides it, while 90 leaves it visible until
                // onPageFinished.
                if (newProgress > 90) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows a short toast with WebView's error description; the page is not reloaded.
                Toast.makeText(SchoolWebviewActivity.this, "エラーが発生しました。\n" + description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the done link is handled by the activity; any other URL goes on to the
                // WebView.
                if (handleUrl(url)) {
                    return true;
                }
                view.loadUrl(url);
                Timber.tag("webview").d("shouldOverrideUrlLoading %s", url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Any successful response counts as completion, so the caller gets RESULT_OK and refreshes its
     * list.
     */
    public void onQuizzResult(QuizzResultDto quizzResultDto) {
        dismissProgress();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The activity stays open after an error, so the user can follow the done link again to retry.
     */
    public void ignoreError(Throwable t) {
        dismissProgress();
        ErrorHandler.handleError(this, t);
    }
}
