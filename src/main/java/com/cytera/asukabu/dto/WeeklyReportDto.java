/*
 * Holds a list of weekly report items and a single item field, both of the WeeklyReportItem shape.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeeklyReportDto {
  @SerializedName("items") public List<WeeklyReportItem> items;
  @SerializedName("") public WeeklyReportItem item;
}
