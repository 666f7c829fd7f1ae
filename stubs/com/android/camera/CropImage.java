// Stand-in for the crop screen of the com.android.camera cropper library (AOSP CropImage): it shows the image of the
// CROP intent (view "image"); "save" cuts its centred aspectX:aspectY part, scales it to outputX x outputY (larger
// only with scaleUpIfNeeded) and writes it to the EXTRA_OUTPUT Uri in outputFormat, or returns it as "data" when
// return-data is set; "discard" cancels. Without a "save" view the crop is made at once.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CropImage extends Activity {

    private Bitmap source;

    /**
     * Sets the screen's layout.
     */
    public abstract void setupContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
        ImageView image = findViewById(getResources().getIdentifier("image", "id", getPackageName()));
        View save = findViewById(getResources().getIdentifier("save", "id", getPackageName()));
        View discard = findViewById(getResources().getIdentifier("discard", "id", getPackageName()));
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (image != null) {
            image.setImageBitmap(source);
        }
        if (discard != null) {
            discard.setOnClickListener(v -> finish());
        }
        if (save != null) {
            save.setOnClickListener(v -> crop());
        } else {
            crop();
        }
    }

    private void crop() {
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        try {
            int aspectX = extras.getInt("aspectX", source.getWidth());
            int aspectY = extras.getInt("aspectY", source.getHeight());
            int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            int outX = extras.getInt("outputX", width);
            int outY = extras.getInt("outputY", height);
            if (outX > width && !extras.getBoolean("scaleUpIfNeeded")) {
                outX = width;
                outY = height;
            }
            Bitmap output = Bitmap.createScaledBitmap(cropped, outX, outY, true);
            Intent result = new Intent();
            Uri target = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
            if (target != null) {
                try (OutputStream out = getContentResolver().openOutputStream(target)) {
                    output.compress(Bitmap.CompressFormat.valueOf(extras.getString("outputFormat", "JPEG")), 90, out);
                }
                result.setData(target);
            }
            if (extras.getBoolean("return-data")) {
                result.putExtra("data", output);
            }
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
