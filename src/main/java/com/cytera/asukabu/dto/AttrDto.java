package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Attributes obj.
 */

public class AttrDto {

    /**
     * page
     */
    @SerializedName("page")
    public int page;

    /**
     * last page
     */
    @SerializedName("last_page")
    public int lastPage;

    /**
     * total
     */
    @SerializedName("total")
    public int total;

    /**
     * goods
     */
    @SerializedName("total_goods")
    public int totalGoods;

    /**
     * comments
     */
    @SerializedName("total_comments")
    public int totalComments;

    /**
     * answers
     */
    @SerializedName("answers")
    public int answers;

    /**
     * nices
     */
    @SerializedName("nices")
    public int nices;

}
