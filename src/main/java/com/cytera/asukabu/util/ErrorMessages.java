/*
 * Turns a failed request into a user-facing Japanese message. For Retrofit HTTP errors it first
 * tries the message in the server's JSON error body, then a table keyed on endpoint path and
 * status, then a session-expired override for one endpoint. Anything left empty, including
 * non-HTTP errors, gets a generic retry message.
 */
package com.cytera.asukabu.util;

import com.cytera.asukabu.dto.ErrorDto;
import com.google.gson.Gson;

import retrofit2.HttpException;
import timber.log.Timber;

public class ErrorMessages {
    public static String getErrorMessage(Throwable error) {
        String message = null;
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            String endpoint = httpException.response().raw().request().url().url().toString();
            message = getServerErrorMessage(httpException);
            // A null or empty server message sends the lookup to the endpoint table, which can
            // itself return null, for example for a 500 from /signin.
            if (!endpoint.contains("") || message == null || message.isEmpty()) {
                message = getEndpointErrorMessage(endpoint, error);
            }
            // This override runs last, so it replaces both earlier messages when the status is 401
            // and the exception text contains "Unauthorized".
            if (endpoint.contains("/asukabu.json")) {
                int statusCode = httpException.response().code();
                if (statusCode == 401 && error.getMessage().contains("Unauthorized")) {
                    message = "セッションが無効になりました。\n再度ログインしてください。";
                }
            }
        }
        // Covers non-HTTP errors and any status the table leaves unmatched.
        if (message == null || message.isEmpty()) {
            message = "エラーが発生しました。再度、お試しください。";
        }
        return message;
    }

    /**
     * Only called for HttpException, which the casts rely on. Paths are checked in order, so a URL
     * holding both "/users" and "/password" gets the registration messages.
     */
    private static String getEndpointErrorMessage(String endpoint, Throwable error) {
        String message = null;
        if (endpoint.contains("/users")) {
            int statusCode = ((HttpException) error).response().code();
            switch (statusCode) {
                case 400: {
                    message = "使用できない単語が含まれています";
                    break;
                }
                case 422: {
                    message = "ユーザーは既に登録されています";
                    break;
                }
                // Any other status on this path still gets the generic registration-failure
                // message.
                default: {
                    message = "ユーザー登録に失敗しました";
                    break;
                }
            }
        } else if (endpoint.contains("/password")) {
            // Statuses other than 401 and 422 leave the message null.
            int statusCode = ((HttpException) error).response().code();
            switch (statusCode) {
                case 401: {
                    message = "eメールかパスワードに誤りがあります";
                    break;
                }
                case 422: {
                    message = "新パスワードは不正です";
                    break;
                }
            }
        } else if (endpoint.contains("/signin")) {
            int statusCode = ((HttpException) error).response().code();
            if (statusCode == 401) {
                message = "ログイン失敗しました";
            }
        }
        return message;
    }

    private static String getServerErrorMessage(HttpException error) {
        if (error.response().errorBody() != null) {
            try {
                // The error body can be read only once. Any read or JSON failure is logged and
                // yields null.
                String json = error.response().errorBody().string();
                ErrorDto errorDto = new Gson().fromJson(json, ErrorDto.class);
                if (errorDto != null && errorDto.info != null) {
                    return errorDto.info.message;
                }
            } catch (Exception ex) {
                Timber.e(ex, "Read response body error");
            }
        }
        return null;
    }


}
