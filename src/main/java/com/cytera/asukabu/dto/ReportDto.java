/*
 * Gson target for a report record: its id, a user id, the id and type of the reported content, and
 * a reason.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

public class ReportDto {

    @SerializedName("id")
    public long id;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("content_id")
    public long contentId;

    @SerializedName("content_type")
    public String contentType;

    @SerializedName("reason")
    public String reason;
}
