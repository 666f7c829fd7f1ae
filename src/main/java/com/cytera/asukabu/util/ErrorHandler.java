/*
 * Reports a failed request to the user and, on an HTTP 401 whose message contains "Unauthorized",
 * also logs the user out. Logging out clears the menu selection, resets stored preferences through
 * PrefStore, restarts StockActivity in a fresh task flagged with key_logout, and finishes the
 * current screen. Unless a step throws, it then shows the text from ErrorMessages in a long toast
 * and logs it.
 */
package com.cytera.asukabu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cytera.asukabu.activity.BaseTopActivity;
import com.cytera.asukabu.activity.stock.StockActivity;

import retrofit2.HttpException;
import timber.log.Timber;

public class ErrorHandler {

    public static void handleError(Context context, Throwable t) {
       if (context == null) return;
        try {
            // Logout happens only when the context is a BaseTopActivity, which is also what makes
            // the later cast to Activity valid.
            if (((t instanceof HttpException && ((HttpException) t).response().code() == 401 &&
                    t.getMessage() != null && t.getMessage().contains("Unauthorized")))
                    && context instanceof BaseTopActivity) {
                ((BaseTopActivity) context).clearMenuSelection();
                PrefStore.resetPreferences(context);
                Intent intent = new Intent(context, StockActivity.class);
                // CLEAR_TASK combined with NEW_TASK drops the existing back stack, so Back cannot
                // return to the screens from before the logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("key_logout", true);
                context.startActivity(intent);
                ((Activity) context).finish();
            }

            // This runs on the logout path too, after finish(), so the user still sees why they
            // were sent back.
            Toast.makeText(context, ErrorMessages.getErrorMessage(t), Toast.LENGTH_LONG).show();
            Timber.e(t, "Message Error: %s", ErrorMessages.getErrorMessage(t));
        } catch (Exception ex) {
            // Any exception while handling, such as a missing response on the HttpException or a
            // toast failure, is logged here instead of reaching the caller.
            Timber.e(ex, "Show request error");
        }
    }

    public static void showToast(Context context, String error){
        // A null context makes this a silent no-op, as in handleError.
        if (context == null) return;
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }
}
