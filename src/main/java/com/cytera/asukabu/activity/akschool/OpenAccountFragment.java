/*
 * Shows a sponsor web page in a WebView and hands every link the page follows to an outside app
 * through ACTION_VIEW instead of loading it in place. onViewCreated reads InitializeDto from
 * PrefStore and uses its sponsorLink as the start page. Its sponsorStream and sponsorRatute values
 * are matched against followed links, and a match logs an analytics event before the link is
 * handed off. Scripts on the page can call trackingEvent on the "app" bridge to log an
 * external-link tap. mWebViewSponsor is assigned by OpenAccountFragment_ViewBinding.
 */
package com.cytera.asukabu.activity.akschool;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.WebTrackEvent;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.AppsFlyerTracker;
import com.cytera.asukabu.util.EventTracker;
import com.cytera.asukabu.util.PrefStore;
import com.google.gson.Gson;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

public class OpenAccountFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static BaseFragment newInstance() {
        return new OpenAccountFragment();
    }
    /**
     * Read once in onViewCreated before the first load, so shouldOverrideUrlLoading can compare
     * links against its fields.
     */
    private InitializeDto initializeDto;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview_sponsor, container, false);
    }

    @BindView(R.id.wv_info)
    WebView mWebViewSponsor;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before loadUrl at the end of this method, because the WebViewClient
        // dereferences it on every followed link.
        initializeDto= PrefStore.getObjectForKey(activity, PrefStore.PrefKey.OBJ_INIT,InitializeDto.class);
        mWebViewSponsor.getSettings().setJavaScriptEnabled(true);
        // Exposes a JsBridge instance to page scripts as the global name "app"; only methods
        // marked @JavascriptInterface are reachable from the page.
        mWebViewSponsor.addJavascriptInterface(new JsBridge(mWebViewSponsor.getContext()), "app");
        mWebViewSponsor.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Exact string match, so a link that differs only by a trailing slash or a query
                // string logs nothing. The two checks are independent, so if both fields hold the
                // same URL, both events are sent.
                if (url.equals(initializeDto.sponsorStream)) {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("stream_view", "stream_view");

                    // Both links log under the event "account_comparison"; only the property key
                    // and the action ("stream_view" or "raku_view") tell them apart.
                    AppsFlyerTracker.trackEvent(getContext(), "account_comparison", properties);
                    EventTracker.newEventBuilder()
                            .setCategory("account_comparison")
                            .setAction("stream_view")
                            .setLabel(" ")
                            .send(getContext());
                }
                if (url.equals(initializeDto.sponsorRatute)) {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("raku_view", "raku_view");
                    AppsFlyerTracker.trackEvent(getContext(), "account_comparison", properties);
                    EventTracker.newEventBuilder()
                            .setCategory("account_comparison")
                            .setAction("raku_view")
                            .setLabel(" ")
                            .send(getContext());
                }
                // Every link reaches this point, tracked or not, so no navigation ever happens
                // inside the WebView itself.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app takes this link; the page stays as it is.
                }
                // Returning true stops the WebView from loading the link, so the view keeps
                // showing the sponsor page.
                return true;
            }
        });
        mWebViewSponsor.loadUrl(initializeDto.sponsorLink);
    }

    /**
     * Static, so the bridge holds only the Context it was given and not the fragment.
     */
    public static class JsBridge {
        Context context;
        Gson gson;

        JsBridge(Context context) {
            this.context = context;
            this.gson = new Gson();
        }

        /**
         * WebView calls this on its own background thread, not the main thread. It expects JSON
         * whose "parameters" object has open_account_url and action_page, for example
         * {"parameters":{"open_account_url":"u","action_page":"p"}}, which logs "exlink_tap" for
         * page "p" with open_account_url "u".
         */
        @JavascriptInterface
        public void trackingEvent(String json) {
            // Malformed JSON, a null result from Gson, or a missing "parameters" object all throw
            // here. The catch logs them through Timber instead of letting the exception reach the
            // WebView thread.
            try {
                WebTrackEvent data = gson.fromJson(json, WebTrackEvent.class);
                Map<String, String> properties = new HashMap<>();

                // A call without a URL records nothing.
                if (data.parameters.open_account_url == null) {
                    return;
                }

                properties.put("open_account_url", data.parameters.open_account_url);

                AnalyticsTracker.trackAction(
                        context,
                        "exlink_tap",
                        data.parameters.action_page,
                        properties);
            } catch (Throwable t) {
                Timber.e(t);
            }
        }
    }

    @Override
    public void onRefresh() {

    }


    /**
     * Logs the "school_column" screen state with the category "school" and the page_detail
     * "school_column".
     */
    public void trackSchoolColumn() {
        Map<String, String> properties = new HashMap<>();
        properties.put("category", "school");
        properties.put("page_detail", "school_column");

        AnalyticsTracker.trackState(
                getContext(),
                "school_column",
                properties
        );
    }
}
