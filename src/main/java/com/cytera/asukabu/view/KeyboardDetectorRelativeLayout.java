/*
 * Reports soft keyboard changes by comparing, on each measure pass, the height the parent offers
 * with the layout's current height. On each pass that qualifies, it calls every registered
 * listener, not only when the state changes.
 */
package com.cytera.asukabu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * RelativeLayout which detects if the soft keyboard is shown or not
 */
public class KeyboardDetectorRelativeLayout extends RelativeLayout {

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private ArrayList<KeyboardListener> keyboardListeners = new ArrayList<>();

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Listeners are never removed, and a listener added twice is called twice.
     */
    public void addKeyboardListener(KeyboardListener listener) {
        keyboardListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: a current height of 1500 and an offered height of 1800 give a gap of 300, which
        // is above the 260 pixel threshold, so listeners get onKeyboardHidden. A gap of 200 is
        // ignored, while any offered height below the current one counts as shown.
        int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
        int actualHeight = getHeight();

        if (actualHeight > proposedHeight) {
            // Keyboard is shown
            dispatchKeyboardShown();
        } else if (actualHeight < proposedHeight) {
            int diffPixels = proposedHeight - actualHeight;
            if (diffPixels > 260){
                // Keyboard is hidden
                dispatchKeyboardHidden();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void dispatchKeyboardHidden() {
        for (KeyboardListener listener : keyboardListeners) {
            listener.onKeyboardHidden();
        }
    }

    private void dispatchKeyboardShown() {
        for (KeyboardListener listener : keyboardListeners) {
            listener.onKeyboardShown();
        }
    }
}
