/*
 * Gson target that holds a single integer status.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

public class ReadAllDto {

    @SerializedName("status")
    public int status;
}
