package com.symerex.client.connect.mobile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * App bar behavior that corrects the direction of fling events using the direction of the
 * last nested scroll, and passes negative flings on to the scrolling RecyclerView.
 */

public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * Written on every nested pre-scroll; true only when the last dy was positive.
     */
    public boolean scrollingDown;

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        AppBarLayout topBar = (AppBarLayout) child;
        // Checks if the user has changed the scrolling direction since the last user scroll
        if ((velocityY > 0.0f && !scrollingDown) || (velocityY < 0.0f && scrollingDown)) {
            // Flips the fling sign so it agrees with the last scroll: a positive fling after an
            // upward scroll becomes negative, and the reverse.
            velocityY *= -1;
        }
        // Only care about scrolling into the RecyclerViews
        if (target instanceof RecyclerView) {
            // Only negative velocities are passed on to the list's first child
            if (velocityY < 0) {
                final RecyclerView rv = (RecyclerView) target;
                // Child 0 may be null when the list has no attached children.
                final View child1 = rv.getChildAt(0);
                consumed = rv.getChildAdapterPosition(child1) > 0;
            }
        }
        return super.onNestedFling(coordinatorLayout, topBar, target, velocityX, velocityY, consumed);
    }

    @Override
    public final void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                  @NonNull View target, int dxConsumed, int dyConsumed, @NonNull int[] consumed,
                  int type) {

        super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed,
                type);

        // Keep track of if the user is scrolling down
        scrollingDown = dyConsumed > 0;
    }
}
