/*
 * Holds the auth response: a token, the user id and a login count popup.
 */
package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Auth data obj.
 */

public class AuthDto {

    /**
     * token
     */
    @SerializedName("token")
    public String token;

    /**
     * users id
     */
    @SerializedName("users_id")
    public long userId;

    /**
     * login count popup
     */
    @SerializedName("login_count_popup")
    public InitializeDto.LoginCountPopup loginCountPopup;

    /**
     * The loginCountPopup field is typed InitializeDto.LoginCountPopup, so Gson never fills this
     * nested class through that field.
     */
    public class LoginCountPopup {
        /**
         * text
         */
        @SerializedName("text")
        public String text;
    }
}
