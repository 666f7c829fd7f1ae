/*
 * Holds one image reference read from JSON, as a URL and a type string.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

public class ThreadImage {
    @SerializedName("url") public String url;
    @SerializedName("type") public String type;

}
