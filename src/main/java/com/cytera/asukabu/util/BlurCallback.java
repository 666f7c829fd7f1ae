/*
 * Picasso callback that, once the source view has loaded, blurs its bitmap and places the result
 * in the target view.
 */
package com.cytera.asukabu.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

final class BlurCallback implements com.squareup.picasso.Callback {
    ImageView target;
    ImageView source;

    @Override
    public void onSuccess() {
        // Tags are compared by reference, so the blur is applied only while both views hold the
        // same tag object. The source must hold a BitmapDrawable or the cast fails.
        if (target.getTag() == source.getTag()) {
            Bitmap bitmap = net.qiujuer.genius.blur.StackBlur.blur(((BitmapDrawable) source.getDrawable()).getBitmap(), 15, true);

            target.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onError(Exception e) {

    }
}
