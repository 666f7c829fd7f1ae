/*
 * A text view that swaps in a font file from the app assets, chosen by the integer fontType
 * attribute given in XML.
 */
package com.cytera.asukabu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.cytera.asukabu.R;

public class CustomFontTextView extends AppCompatTextView {
    /**
     * Used when fontType is missing, 0, 5 or any value not listed in the switch.
     */
    private String fontPath = "fonts/dinpro_regular.ttf";

    /**
     * Only the XML inflation constructor exists, so the view can be created from layouts but not
     * with a bare context.
     */
    public CustomFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
        applyTypeface();
    }

    private void applyAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // Values 1 to 7 select a font file path; any other value keeps the current default.
        switch (array.getInt(R.styleable.CustomTextView_fontType, 0)) {
        case 1:
            fontPath = "fonts/HelveticaNeueUltraLight.otf";
            break;

        case 2:
            fontPath = "fonts/HelveticaNeueLight.otf";
            break;

        case 3:
            fontPath = "fonts/helvetica_neue.ttf";
            break;

        case 4:
            fontPath = "fonts/HelveticaNeueThin.otf";
            break;
        case 5:
            fontPath = "fonts/dinpro_regular.ttf";
            break;
        case 6:
            fontPath = "fonts/dinpro_medium.ttf";
            break;
        case 7:
            fontPath = "fonts/Quicksand.ttf";
            break;
        }
        // TypedArray must be recycled after use.
        array.recycle();
    }

    private void applyTypeface() {
        // Skipped in the layout editor's preview mode, where the assets are not loaded.
        if (isInEditMode()) {
            return;
        }
        // A new Typeface is loaded from assets for every view instance; there is no caching.
        final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        setTypeface(typeface);

    }

}
