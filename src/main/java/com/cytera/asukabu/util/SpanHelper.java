/*
 * Builds styled copies of text using Android spans: bold, foreground color and relative size,
 * applied to index ranges that start inclusive and end exclusive. Each method wraps its input in a
 * new SpannableStringBuilder, sets its spans, and returns the builder or a copy of it.
 */
package com.cytera.asukabu.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public class SpanHelper {
    public static CharSequence highlightSubstring(String parent, String sub, int color) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(parent);
        // Only the first occurrence is styled; for parent "Price 120 yen" and sub "120", pos is 6
        // and the spans cover 6 to 9. If sub is absent, pos is -1 and setSpan throws.
        int pos = parent.indexOf(sub);
        sb.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(color), pos, pos + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public static CharSequence boldRange(CharSequence text, int start, int end) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // INCLUSIVE_INCLUSIVE makes text later inserted at either edge of the range bold as well.
        sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return sb.subSequence(0, sb.length());
    }

    public static SpannableStringBuilder colorRange(int color, String text, int start, int end) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        stringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    public static CharSequence enlargeRange(CharSequence text, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // 2f doubles the text size within the range.
        builder.setSpan(new RelativeSizeSpan(2f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static CharSequence boldAndScaleRange(CharSequence text, CharSequence suffix, float scale, int start, int end) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // Bold always covers the first suffix.length() characters from index 0, independent of
        // start and end; a suffix of "pts" bolds characters 0 to 3 wherever the suffix actually
        // sits.
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, suffix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(scale), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public static CharSequence boldEnlargeRange(CharSequence text, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // 1.4f enlarges the range to 140% of the surrounding size.
        builder.setSpan(new RelativeSizeSpan(1.4f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static CharSequence scaleRange(CharSequence text, float scale, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new RelativeSizeSpan(scale), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
