package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Flags recording which showcase guides have already been displayed, one per screen or feature.
 * Gson reads and writes them under the keys given. Renaming a Java field is harmless, but changing
 * a key makes JSON written under the old key read as false. Every flag starts false. The
 * school-in-main-bet flag has no initializer but is still false as a primitive boolean. Its key
 * uses is_show_ rather than is_showed_, so stored JSON must keep that spelling.
 */
public class ShowcaseViewSetting {

    /**
     * stock main detail
     */
    @SerializedName("is_showed_stock_detail")
    public boolean isShowedStockMainDetail = false;
    /**
     * stock main comment
     */
    @SerializedName("is_showed_stock_comment")
    public boolean isShowedStockMainComment = false;
    /**
     * bet tomorrow
     */
    @SerializedName("is_showed_bet_tomorrow")
    public boolean isShowedBetTomorrow = false;
    /**
     * change bet
     */
    @SerializedName("is_showed_change_bet")
    public boolean isShowedChangeBet = false;
    /**
     * stock main bet
     */
    @SerializedName("is_showed_stock_bet")
    public boolean isShowedStockMainBet = false;
    /**
     * school in main bet
     */
    @SerializedName("is_show_school_in_main_bet")
    public boolean isShowedSchoolInMainBet;

    /**
     * stock main want hold
     */
    @SerializedName("is_showed_stock_want_hold")
    public boolean isShowedStockMainWantHold = false;

    /**
     * stock main school
     */
    @SerializedName("is_showed_stock_school")
    public boolean isShowedStockMainSchool = false;

    /**
     * stock main chart
     */
    @SerializedName("is_showed_stock_chart")
    public boolean isShowedStockMainChart = false;

    /**
     * stock main news
     */
    @SerializedName("is_showed_stock_news")
    public boolean isShowedStockMainNews = false;

    /**
     * voice post comment
     */
    @SerializedName("is_showed_voice_post_comment")
    public boolean isShowedVoicePostComment = false;

    /**
     * company list
     */
    @SerializedName("is_showed_company_list")
    public boolean isShowedCompanyList = false;

    /**
     * company Q&amp;A
     */
    @SerializedName("is_showed_company_qa")
    public boolean isShowedCompanyQA = false;

    /**
     * company detail main
     */
    @SerializedName("is_showed_company_detail_main")
    public boolean isShowedCompanyDetailMain = false;

    /**
     * company detail post question
     */
    @SerializedName("is_showed_company_detail_post_q")
    public boolean isShowedCompanyDetailPostQ = false;

    /**
     * profile ranking
     */
    @SerializedName("is_showed_profile_ranking")
    public boolean isShowedProfileRanking = false;

    /**
     * profile stamp
     */
    @SerializedName("is_showed_profile_stamp")
    public boolean isShowedProfileStamp = false;

    /**
     * profile main
     */
    @SerializedName("is_showed_profile_main")
    public boolean isShowedProfileMain = false;

    /**
     * profile history
     */
    @SerializedName("is_showed_profile_history")
    public boolean isShowedProfileHistory = false;

    /**
     * profile want hold
     */
    @SerializedName("is_showed_profile_want_hold")
    public boolean isShowedProfileWantHold = false;

    /**
     * comment
     */
    @SerializedName("is_showed_comment")
    public boolean isShowedComment = false;

    /**
     * timeline
     */
    @SerializedName("is_showed_time_line")
    public boolean isShowedTimeline = false;
}
