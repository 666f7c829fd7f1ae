/*
 * Error body whose info object carries a numeric status and a message.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

public class ErrorDto {
    @SerializedName("info")
    public Info info;

    public class Info {
        @SerializedName("status")
        public int status;

        @SerializedName("message")
        public String message;
    }
}
