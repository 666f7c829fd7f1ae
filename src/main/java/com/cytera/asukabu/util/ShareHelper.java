/*
 * Shares text to Facebook or Twitter. It first sends an ACTION_SEND text intent directly to an
 * installed app whose package or activity name matches. If none is found, it opens the service's
 * web share URL with ACTION_VIEW instead. shareViaInstalledApp returns whether it launched an app,
 * which is how each public method decides to fall back.
 */
package com.cytera.asukabu.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import timber.log.Timber;

public class ShareHelper {

    public static void shareToFacebook(Context context, String msg) {
        // firstly try share by installed facebook
        if (!shareViaInstalledApp(context, "com.facebook.katana", msg)) {
            Intent shareIntent = new Intent();
            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            shareIntent.setAction(Intent.ACTION_VIEW);
            // msg is appended to the query as-is with no URL encoding.
            shareIntent.setData(Uri.parse("http://www.facebook.com/sharer/sharer.php?u=" + msg));
            context.startActivity(shareIntent);
        }
    }

    public static void shareToTwitter(Context context, String msg) {
        // firstly try share by installed twitter
        if (!shareViaInstalledApp(context, "twitter", msg)) {
            Intent shareIntent = new Intent();
            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            shareIntent.setAction(Intent.ACTION_VIEW);
            shareIntent.setData(Uri.parse("https://twitter.com/share?url=" + msg));
            context.startActivity(shareIntent);
        }
    }

    private static boolean shareViaInstalledApp(Context context, String namePart, String urlContent) {
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            // Candidates are found by querying handlers of image/jpeg sends, yet the intent
            // actually started is text/plain, so an app that accepts text but not JPEG images is
            // never chosen.
            shareIntent.setType("image/jpeg");

            List<ResolveInfo> rList = context.getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!rList.isEmpty()) {
                Intent sendIntent;
                for (ResolveInfo info : rList) {
                    sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Both names are lowercased before matching, so namePart must be lowercase for
                    // a match to succeed.
                    if (info.activityInfo.packageName.toLowerCase().contains(namePart)
                            || info.activityInfo.name.toLowerCase().contains(namePart)) {
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, urlContent);
                        sendIntent.setPackage(info.activityInfo.packageName);
                        context.startActivity(sendIntent);
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            Timber.e(ex, "Share by app error");
        }
        return false;
    }
}
