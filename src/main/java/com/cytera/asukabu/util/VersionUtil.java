/*
 * Returns this app's own versionCode. The lookup uses the app's own package name, so
 * NameNotFoundException is turned into an unchecked exception.
 */
package com.cytera.asukabu.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
