// Stand-in for com.google.android.material.internal.ViewUtils (Material components): view helpers
// for insets and layout direction.
package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public class ViewUtils {
    private ViewUtils() {
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Padding by start and end instead of left and right. */
    public static class RelativePadding {
        public int start;
        public int top;
        public int end;
        public int bottom;

        /**
         * This class only holds values; the library's also copies another padding and applies
         * itself to a view.
         */
        public RelativePadding(int start, int top, int end, int bottom) {
            this.start = start;
            this.top = top;
            this.end = end;
            this.bottom = bottom;
        }
    }

    /** Applies window insets to a view, given the view's padding from before any insets. */
    public interface OnApplyWindowInsetsListener {
        WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, RelativePadding initialPadding);
    }
}
