// Stand-in for com.google.android.material.appbar.AppBarLayout (Material components, not served
// as a jar): a vertical bar at the top of a CoordinatorLayout that can be collapsed (moved up out
// of sight) and expanded again, telling its offset listeners.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    private final List<OnOffsetChangedListener> mListeners = new ArrayList<>();

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    /** Shows the whole bar (offset 0) or moves it up by its height. */
    public void setExpanded(boolean expanded) {
        int offset = expanded ? 0 : -getHeight();
        // Jumps at once by translation; the library's animates once laid out and offsets the bar
        // through its Behavior.
        setTranslationY(offset);
        for (OnOffsetChangedListener l : new ArrayList<>(mListeners)) l.onOffsetChanged(this, offset);
    }

    /** Told how far the bar is moved up: 0 when fully expanded. */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    /** How the bar reacts to the scrolling content under it in a CoordinatorLayout. */
    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {
        /**
         * This Behavior reacts to no scrolling, unlike the library's.
         */
        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
