package com.cytera.asukabu.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.CampaignDto;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.WebTrackEvent;
import com.cytera.asukabu.util.AppsFlyerTracker;
import com.cytera.asukabu.util.EventTracker;
import com.cytera.asukabu.util.PrefStore;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

public class InfoWebviewActivity extends BaseActivity {

  @BindView(R.id.wv_info)
  WebView mWebViewNews;
  @BindView(R.id.custom_toolbar)
  LinearLayout custom_toolbar;
  boolean schoolGlossaryList = false;
  boolean hasHtmlContent = false;
  boolean isPolicyUrl = false;
  String htmlContent = "";

  @Override
  @SuppressLint("JavascriptInterface")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.activity_info_webview);
    // Example: a stored user id of 42 gives "?user_id=42", which is appended to key_info_url when
    // no HTML is supplied.
    String params = "?user_id=" + String.valueOf(PrefStore.getLong(this, PrefStore.PrefKey.USER_ID));
    Bundle data = getIntent().getExtras();
    String urlPath = data.getString("key_info_url");
    String title = data.getString("key_info_title");
    htmlContent = data.getString("key_info_html_content");
    // HTML counts only when it is non-null and non-empty; it then takes precedence over the URL.
    if (null != htmlContent && !htmlContent.isEmpty()) {
      hasHtmlContent = true;
    }
    schoolGlossaryList = data.getBoolean("key_school_glossary_list", false);
    isPolicyUrl = data.getBoolean("key_is_policy_url", false);
    setHeaderTitle(title);

    if (schoolGlossaryList) {
      Timber.e("WebViewSchoolInterface added\n" + urlPath);
      // Registered before any load starts, so scripts on the first page can already call
      // app.trackingEvent.
      mWebViewNews.addJavascriptInterface(new WebTrackingInterface(this), "app");
    }
    mWebViewNews.getSettings().setJavaScriptEnabled(true);
    mWebViewNews.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        dismissProgress();
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (handleUrlOverride(url)) {
          return true;
        }
        view.loadUrl(url);
        Timber.tag("webview").d("shouldOverrideUrlLoading %s", url);
        return false;
      }
    });
    if (hasHtmlContent) {
      mWebViewNews.loadData(htmlContent, "text/html", "UTF-8");
      // For inline HTML, the header title is cut to one line and ends with an ellipsis.
      setHeaderEllipsize(TextUtils.TruncateAt.END);
      setHeaderMaxLines(1);
      resetHeaderTextSize();
    } else {
      mWebViewNews.loadUrl(urlPath + params);
    }
    // Hidden again by onPageFinished, or by ignoreError when a campaign request fails.
    showProgress();
  }

  private boolean handleUrlOverride(String url) {
    if (url.contains("banner://")) {
      EventTracker.trackUiAction(this, "campaign_press", "vocabulary");

      EventTracker.newEventBuilder()
          .setCategory("school_ui")
          .setAction("click_ui")
          .setLabel("campaign")
          .send(this);

      showProgress();
      service.campaignUrl(null)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::onCampaignLoaded, e -> ignoreError(e));
      return true;
    } else if (isPolicyUrl) {
      Uri uri = Uri.parse(url);
      startActivity(new Intent(Intent.ACTION_VIEW, uri));
      return true;
    } else {
      InitializeDto iniData = PrefStore.getObjectForKey(getApplicationContext(),
          PrefStore.PrefKey.OBJ_INIT,
          InitializeDto.class);
      // Needs the init data stored under OBJ_INIT; the match is exact string equality with its
      // "web_url_faq" entry.
      if (url.equals(iniData.getUrl("web_url_faq"))) {
        Intent intent = new Intent(getApplicationContext(), InfoWebviewActivity.class);
        intent.putExtra("key_info_title", "FAQ");
        intent.putExtra("key_info_url", iniData.getUrl("web_url_faq"));
        startActivity(intent);
        return true;
      }
    }
    return false;
  }

  /**
   * Logs the banner tap with the campaign URL from the response, then opens that URL in an
   * external viewer.
   */
  private void onCampaignLoaded(CampaignDto dto) throws Exception {
    dismissProgress();
    HashMap<String, Object> params = new HashMap<>();
    params.put("action_page", "web_view");
    params.put("tap_area", "banner");
    params.put("url", dto.rakutenUrl);
    AppsFlyerTracker.trackEvent(this, "vocabulary_banner", params);
    Uri uri = Uri.parse(dto.rakutenUrl);
    startActivity(new Intent(Intent.ACTION_VIEW, uri));
  }

  /**
   * A failed campaign request only hides the progress indicator; the user stays on the page.
   */
  private void ignoreError(Throwable e) throws Exception {
    dismissProgress();
  }

  @Override
  public void onBackPressed() {
    if (mWebViewNews.canGoBack()) {
      mWebViewNews.goBack();
    } else {
      super.onBackPressed();
    }
  }

  public static class WebTrackingInterface {
    Context context;
    Gson gson;

    WebTrackingInterface(Context c) {
      context = c;
      gson = new Gson();
    }

    @JavascriptInterface
    public void trackingEvent(String eventData) {
      try {
        WebTrackEvent event = gson.fromJson(eventData, WebTrackEvent.class);
        Map<String, Object> params = new HashMap<>();
        if (event.parameters.open_account_url == null) {
          return;
        }
        params.put("open_account_url", event.parameters.open_account_url);
        Timber.e("WebViewSchoolInterface" + event.toString());
      } catch (Throwable ex) {
        Timber.e(ex);
      }
    }
  }
}
