package com.cytera.asukabu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Display;
import android.widget.ImageView;

import com.cytera.asukabu.R;
import com.squareup.picasso.ac;
import com.squareup.picasso.t;

import java.io.File;

public class ImageLoader {
    public static void loadCircleImage(Context context, ImageView imageView, String url, final int borderWidth) {
        if (url == null || url.isEmpty()) return;
        t.b().a(url)
                .a(borderWidth, borderWidth).d()
                .a(new CircleTransformation(-999))
                .a(R.drawable.progress_horizontal_red).b(R.drawable.noimage)
                .a(imageView);
    }

    public static void loadCircleImage(Context context, ImageView imageView, File file, final int borderWidth) {
        t.b().a(file).a(borderWidth, borderWidth).d()
                .a(new CircleTransformation(-999))
                .a(R.drawable.progress_horizontal_red).b(R.drawable.noimage)
                .a(imageView);
    }

    public static void loadImage(Context context, final ImageView imageView, String url) {
        if (url == null || url.isEmpty()) return;
        t.b().a(url)
                .a(R.drawable.progress_horizontal_red).b(R.drawable.noimage)
                .a()
                .a(imageView);
    }

    public static void loadImage(Context context, final ImageView imageView, File file) {
        t.b().a(file)
                .a(R.drawable.progress_horizontal_red).b(R.drawable.noimage)
                .a()
                .a(imageView);
    }

    public static void loadBlurredImage(Context context, final ImageView imageView, String url) {
        if (url == null || url.isEmpty()) return;
        t.b().a(url).a(new ac() {
            @Override
            public Bitmap a(Bitmap bitmap) {
                Bitmap outputBitmap = net.qiujuer.genius.blur.a_2.a(bitmap, 100, false);
                bitmap.recycle();
                return outputBitmap;
            }

            @Override
            public String a() {
                return "blur";
            }
        }).a(new com.makeramen.roundedimageview.c_2().a(0).b(4.0F).a(false).a()).a().c(48)
                .a(imageView);

    }

    public static void loadRoundedImage(Context context, final ImageView imageView, String url) {
        if (url == null || url.isEmpty()) return;
        t.b().a(url)
                .a(new com.makeramen.roundedimageview.c_2().a(0).b(4.0F).a(false).a()).a().a(imageView);
    }

    public static void loadImageFitWidth(Activity context, final ImageView imageView, String url) {
        if (url == null || url.isEmpty()) return;
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        t.b().a(url)
                .a(R.drawable.progress_horizontal_red).b(R.drawable.noimage)
                .b(width, width)
                .e()
                .a(imageView);
    }

    public static void loadImageScaledToWidth(Context context, final ImageView imageView, String url) {
        if (url == null || url.isEmpty()) return;
        t.b().a(url)
                .a(R.drawable.progress_horizontal_red)
                .a(new ac() {
                    @Override
                    public Bitmap a(Bitmap bitmap) {
                        int targetWidth = imageView.getWidth();
                        int targetHeight = (int) (targetWidth * ((double) bitmap.getHeight() / (double) bitmap.getWidth()));

                        if (targetHeight <= 0 || targetWidth <= 0) {
                            return bitmap;
                        }
                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);

                        if (newBitmap != bitmap) {
                            bitmap.recycle();
                        }

                        return newBitmap;
                    }

                    @Override
                    public String a() {
                        return "key";
                    }
                }).a(imageView);
    }

    private static class CircleTransformation implements ac {
        private final int borderColor;

        private CircleTransformation(int borderColor) {
            this.borderColor = borderColor;
        }

        @Override
        public Bitmap a(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

            paint.setAntiAlias(true);

            //透明にしたい場合はRGBAで0を設定
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(-12434878);
            canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, source.getWidth() / 2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            if (borderColor != -999) {
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setStyle(Paint.Style.STROKE);
                int strokeWidth = ((source.getWidth() / 2) / 6);
                p.setStrokeWidth(strokeWidth);
                p.setColor(borderColor);
                canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, (source.getWidth() / 2) - strokeWidth / 2, p);
            }


            source.recycle();
            return output;
        }

        @Override
        public String a() {
            return "asukabu";
        }
    }
}
