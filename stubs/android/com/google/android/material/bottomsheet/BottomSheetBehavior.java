// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material components,
// not served as a jar): the state of a bottom sheet: expanded (shown), collapsed or hidden.
package com.google.android.material.bottomsheet;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    private V mView;
    private int mState = STATE_COLLAPSED;

    /** The behavior of the sheet view (kept on the view itself). */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        // The library takes it from the view's CoordinatorLayout params and throws without one;
        // this stub makes one, kept in a tag.
        Object tag = view.getTag(R_TAG);
        if (tag instanceof BottomSheetBehavior) return (BottomSheetBehavior<V>) tag;
        BottomSheetBehavior<V> behavior = new BottomSheetBehavior<>();
        behavior.mView = view;
        view.setTag(R_TAG, behavior);
        return behavior;
    }

    private static final int R_TAG = 0x7f0f5b5b;

    public void setState(int state) {
        mState = state;
        if (mView != null) mView.setVisibility(state == STATE_HIDDEN ? View.GONE : View.VISIBLE);
    }

    public int getState() {
        return mState;
    }
}
