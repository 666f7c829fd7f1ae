package com.cytera.asukabu.dto;

/**
 * The identity a social sign-in hands back: the account's id and name, its e-mail when shared,
 * and the access token to send to the server.
 */
public class InfoSocial {
    private final String userId;
    private final String name;
    private final String email;
    private final String accessToken;

    public InfoSocial(String userId, String name, String email, String accessToken) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
