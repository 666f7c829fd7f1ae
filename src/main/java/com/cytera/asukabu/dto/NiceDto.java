/*
 * Gson target that holds an answer id, its nices count and the mynice flag.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

public class NiceDto {
    @SerializedName("answer_id")
    public long answerId;

    @SerializedName("nices")
    public int nices;

    @SerializedName("mynice")
    public boolean mynice;
}
