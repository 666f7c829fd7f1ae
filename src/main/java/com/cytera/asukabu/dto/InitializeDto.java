/*
 * Holds a server response that Gson fills from JSON, mapping each snake_case key through
 * @SerializedName onto public fields and non-static inner classes. Beyond plain data it offers two
 * lookups: getUrl searches the webUrls array for a named link, and getElapsedDays turns the
 * sign-up timestamp into a whole-day count returned as a string. Neither helper keeps state
 * between calls, and both read fields that deserialization must already have set.
 */
package com.cytera.asukabu.dto;

import com.cytera.asukabu.util.DateFormatter;
import com.google.gson.annotations.SerializedName;

import app.logging.AppLogger;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class InitializeDto {

    @SerializedName("current_time")
    public String current_time;

    /**
     * Raw timestamp text that getElapsedDays parses with the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ;
     * text in any other format ends in the "0" result.
     */
    @SerializedName("sign_up_at")
    public String signUpAtString;

    @SerializedName("sponsor_stream_url")
    public String sponsorStream;

    @SerializedName("sponsor_web_url")
    public String sponsorLink;

    @SerializedName("sponsor_nomura_url")
    public String sponsorNomura;

    @SerializedName("sponsor_rakute_url")
    public String sponsorRatute;

    /**
     * These four flags are boxed Booleans, so they stay null when the key is absent and callers
     * must tell null apart from false.
     */
    @SerializedName("is_show_campaign_popup")
    public Boolean isShowCampaignPopup;

    @SerializedName("is_campaign_winner")
    public Boolean isCampaignWinner;

    @SerializedName("is_show_review_popup")
    public Boolean isShowReviewPopup;

    @SerializedName("is_first_time_visit_nomura")
    public Boolean isFirstTimeVisitNomura;

    /**
     * Read as a primitive int, unlike the Boolean flags above, so an absent key leaves it at 0.
     */
    @SerializedName("rakuten_requested")
    public int rakutenRequested;

    @SerializedName("app_version")
    public AppVersion appVersion;

    @SerializedName("policy_content")
    public String policyContent;

    /**
     * getUrl scans this array in order, so when two entries share a name ignoring case, the first
     * one wins.
     */
    @SerializedName("web_urls")
    public WebUrl[] webUrls;

    @SerializedName("akschool_version")
    public String akSchoolVersion;

    @SerializedName("server_info")
    public ServerInfo serverInfo;

    @SerializedName("app_message")
    public AppMessage appMessage;

    @SerializedName("announce")
    public Announce announce;

    @SerializedName("lp_popup")
    public Popup lpPopup;

    /**
     * A primitive boolean, so an absent key reads as false rather than null.
     */
    @SerializedName("popup_login_every_5_times")
    public boolean shouldShowLoginCountPopup;

    @SerializedName("user_login_count")
    public String userLoginCount;

    @SerializedName("login_count_popup")
    public LoginCountPopup loginCountPopup;

    @SerializedName("banner_image_url_mypage")
    public String myPageBannerUrl;

    @SerializedName("trade_button_thread_id")
    public long tradeButtonThreadId;

    public String getCurrentTime() {
        return current_time;
    }

    /**
     * Does a linear, case-insensitive scan and returns the url of the first entry whose name
     * matches, or null when no entry does; for example, "Help" matches an entry named "help". It
     * requires webUrls and each entry's name to be non-null.
     */
    public String getUrl(String name) {
        for (WebUrl webUrl : webUrls) {
            if (webUrl.name.equalsIgnoreCase(name)) {
                return webUrl.url;
            }
        }
        return null;
    }

    /**
     * Counts whole days since sign-up by parsing the timestamp, subtracting it from the current
     * time in milliseconds, and letting TimeUnit truncate the result. For example, a sign-up 36
     * hours ago gives 129,600,000 ms, which becomes "1". Any exception, whether from a null value
     * or from parsing, is logged and the method returns "0".
     */
    public String getElapsedDays() {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateFormatter.parseDate(signUpAtString, "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
            long diff = Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis();
            return String.valueOf(TimeUnit.MILLISECONDS.toDays(diff));
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return "0";
    }

    public class AppVersion {
        @SerializedName("latest")
        public String latest;
        @SerializedName("required")
        public String required;
        @SerializedName("promoted")
        public String promoted;
    }

    public class WebUrl {
        @SerializedName("url")
        public String url;
        @SerializedName("name")
        public String name;
    }

    public class ServerInfo {
        @SerializedName("status")
        public int status;
        @SerializedName("message")
        public String message;
        @SerializedName("use_https")
        public boolean useHttps;
    }

    public class AppMessage {
        @SerializedName("type")
        public String type;
        @SerializedName("text")
        public String text;
        @SerializedName("message_id")
        public String messageId;
        @SerializedName("attribute")
        public Attribute attribute;
    }

    public class Attribute {
        @SerializedName("yes")
        public String yes;
        @SerializedName("no")
        public String no;
    }

    public class Announce {
        @SerializedName("is_updated")
        public int isUpdated;
        @SerializedName("message")
        public String message;
    }

    public class Popup {
        @SerializedName("image_url")
        public String imageUrl;
        @SerializedName("title")
        public String title;
        @SerializedName("button_text")
        public String textButton;
        @SerializedName("redirect_link")
        public String redirectLink;
    }

    public class LoginCountPopup {
        @SerializedName("text")
        public String text;
    }
}
