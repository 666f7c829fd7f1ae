/*
 * Runs the library crop screen with this app's own crop layout.
 */
package com.cytera.asukabu.activity;

import com.cytera.asukabu.R;

public class CropImageActivity extends com.android.camera.CropImage {

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_crop_image);
    }
}
