package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for RealtimeBlurView (com.github.mmin18:realtimeblurview), which is not served: a plain
 * View that draws nothing of its own, so layouts can place it and code can move it.
 */
public class RealtimeBlurView extends View {

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
