package com.cytera.asukabu.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

final class BlurCallback implements com.squareup.picasso.e_2 {
    ImageView target;
    ImageView source;

    @Override
    public void a() {
        if (target.getTag() == source.getTag()) {
            Bitmap bitmap = net.qiujuer.genius.blur.a_2.a(((BitmapDrawable) source.getDrawable()).getBitmap(), 15, true);

            target.setImageBitmap(bitmap);
        }
    }

    @Override
    public void a(Exception e) {

    }
}
