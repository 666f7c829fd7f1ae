/*
 * Maps one list of StockDto entries from JSON together with an AttrDto.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WantHoldDto {
  @SerializedName("items") public List<StockDto> items;
  @SerializedName("attr") public AttrDto attr;

}
