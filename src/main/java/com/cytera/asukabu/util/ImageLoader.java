/*
 * Loads remote or file images into ImageViews with Picasso, with a placeholder in most calls and
 * optional shaping: circle crop, blur with rounded corners, screen-width fit, or scaling to the
 * view's width. The URL overloads return early on null or empty input, leaving whatever the view
 * already shows; the File overloads pass the file straight to Picasso. The custom Transformations
 * return a new bitmap and recycle the input, as Picasso requires.
 */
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
import android.view.Gravity;
import android.widget.ImageView;

import com.cytera.asukabu.R;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageLoader {
    /**
     * The dimension resource sets both sides and centerCrop squares the image, so the later circle
     * mask covers the whole picture. -999 tells the transformation to draw no border.
     */
    public static void loadCircleImage(Context context, ImageView imageView, String url, final int sizeRes) {
        if (url == null || url.isEmpty()) return;
        Picasso.get().load(url)
                .resizeDimen(sizeRes, sizeRes).centerCrop()
                .transform(new CircleTransformation(-999))
                .placeholder(R.drawable.progress_horizontal_red).error(R.drawable.noimage)
                .into(imageView);
    }

    public static void loadCircleImage(Context context, ImageView imageView, File file, final int sizeRes) {
        Picasso.get().load(file).resizeDimen(sizeRes, sizeRes).centerCrop()
                .transform(new CircleTransformation(-999))
                .placeholder(R.drawable.progress_horizontal_red).error(R.drawable.noimage)
                .into(imageView);
    }

    public static void loadImage(Context context, final ImageView imageView, String url) {
        if (url == null || url.isEmpty()) return;
        Picasso.get().load(url)
                .placeholder(R.drawable.progress_horizontal_red).error(R.drawable.noimage)
                .fit()
                .into(imageView);
    }

    public static void loadImage(Context context, final ImageView imageView, File file) {
        Picasso.get().load(file)
                .placeholder(R.drawable.progress_horizontal_red).error(R.drawable.noimage)
                .fit()
                .into(imageView);
    }

    public static void loadBlurredImage(Context context, final ImageView imageView, String url) {
        if (url == null || url.isEmpty()) return;
        // After blurring, corners are rounded at 4dp, and the crop is anchored at the top so the
        // upper part of the image is kept.
        Picasso.get().load(url).transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap bitmap) {
                // A radius of 100 gives a heavy blur. The input is recycled because a new bitmap
                // is returned.
                Bitmap outputBitmap = net.qiujuer.genius.blur.StackBlur.blur(bitmap, 100, false);
                bitmap.recycle();
                return outputBitmap;
            }

            @Override
            public String key() {
                return "blur";
            }
        }).transform(new com.makeramen.roundedimageview.RoundedTransformationBuilder().borderColor(0).cornerRadiusDp(4.0F).oval(false).build()).fit().centerCrop(Gravity.TOP)
                .into(imageView);

    }

    public static void loadRoundedImage(Context context, final ImageView imageView, String url) {
        if (url == null || url.isEmpty()) return;
        Picasso.get().load(url)
                .transform(new com.makeramen.roundedimageview.RoundedTransformationBuilder().borderColor(0).cornerRadiusDp(4.0F).oval(false).build()).fit().into(imageView);
    }

    /**
     * Resizes to a square of the screen width, and centerInside shrinks the image to fit inside it
     * while keeping its aspect ratio. An Activity is needed to reach the window's display.
     */
    public static void loadImageFitWidth(Activity context, final ImageView imageView, String url) {
        if (url == null || url.isEmpty()) return;
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        Picasso.get().load(url)
                .placeholder(R.drawable.progress_horizontal_red).error(R.drawable.noimage)
                .resize(width, width)
                .centerInside()
                .into(imageView);
    }

    public static void loadImageScaledToWidth(Context context, final ImageView imageView, String url) {
        if (url == null || url.isEmpty()) return;
        Picasso.get().load(url)
                .placeholder(R.drawable.progress_horizontal_red)
                .transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap bitmap) {
                        // The width is read when the bitmap arrives. Before layout it is 0, so the
                        // guard below returns the bitmap unscaled. Example: a 1080-wide view and a
                        // 400×300 bitmap give 1080×810.
                        int targetWidth = imageView.getWidth();
                        int targetHeight = (int) (targetWidth * ((double) bitmap.getHeight() / (double) bitmap.getWidth()));

                        if (targetHeight <= 0 || targetWidth <= 0) {
                            return bitmap;
                        }
                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);

                        // createScaledBitmap may hand back the same bitmap when the sizes already
                        // match, and that bitmap must not be recycled.
                        if (newBitmap != bitmap) {
                            bitmap.recycle();
                        }

                        return newBitmap;
                    }

                    @Override
                    public String key() {
                        return "key";
                    }
                }).into(imageView);
    }

    /**
     * Masks the source to a circle and, when a color other than -999 is given, draws a ring inside
     * the edge.
     */
    private static class CircleTransformation implements Transformation {
        private final int borderColor;

        private CircleTransformation(int borderColor) {
            this.borderColor = borderColor;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

            paint.setAntiAlias(true);

            //透明にしたい場合はRGBAで0を設定
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(-12434878);
            // This centred circle, with a radius of half the width, is the mask; SRC_IN then keeps
            // source pixels only where it was drawn, leaving the corners transparent. The radius
            // comes from the width alone, so a non-square source gets a circle sized by its width.
            canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, source.getWidth() / 2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            if (borderColor != -999) {
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setStyle(Paint.Style.STROKE);
                // The stroke is a sixth of the radius, and the ring radius is pulled in by half
                // the stroke so the ring stays inside. A width of 120 gives stroke 10 and ring
                // radius 55.
                int strokeWidth = ((source.getWidth() / 2) / 6);
                p.setStrokeWidth(strokeWidth);
                p.setColor(borderColor);
                canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, (source.getWidth() / 2) - strokeWidth / 2, p);
            }


            // The input is recycled because a new bitmap is returned. The fixed key names this
            // transformation the same for every circle result in Picasso's cache.
            source.recycle();
            return output;
        }

        @Override
        public String key() {
            return "asukabu";
        }
    }
}
