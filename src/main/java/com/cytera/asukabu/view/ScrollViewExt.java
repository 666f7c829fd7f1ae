package com.cytera.asukabu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that forwards every scroll position change to a single listener.
 */
public class ScrollViewExt extends ScrollView {

    private ScrollListener scrollListener;

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; pass null to stop the callbacks.
     */
    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first so the view's own scroll state is updated before the listener sees the
        // new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollListener {
        /**
         * Called when scrolling
         *
         * @param scrollView view
         * @param l          new x scrolling position
         * @param t          new y scrolling position
         * @param oldl       old x scrolling position
         * @param oldt       old y scrolling position
         */
        void onScrolled(ScrollViewExt scrollView, int l, int t, int oldl, int oldt);
    }

}
