/*
 * Builds, once at class load, the path of an "Asukabu" folder on external storage, ending in a
 * separator.
 */
package com.cytera.asukabu;

import android.os.Environment;

import java.io.File;

public class AppPaths {
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Asukabu" + File.separator;
}
