/*
 * Maps one weekly report: its id, name, URL, and creation and update times.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class WeeklyReportItem {
  @SerializedName("id") public long id;
  /**
   * Gson parses these as Date, so the JSON strings must match the date format the Gson instance is
   * set to.
   */
  @SerializedName("created_at") public Date created_at;
  @SerializedName("updated_at") public Date updated_at;
  @SerializedName("name") public String name;
  @SerializedName("url") public String url;
}
