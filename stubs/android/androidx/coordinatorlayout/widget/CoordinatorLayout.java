// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout (androidx coordinatorlayout,
// not served as a jar): a FrameLayout whose AppBarLayout child sits on top and whose other children
// sit under it, as with the scrolling-view behavior that the project's layouts use.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Extends FrameLayout and never asks a child's Behavior, unlike androidx, which extends ViewGroup
 * and lays out children through their behaviors.
 */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private AppBarLayout appBar() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AppBarLayout && getChildAt(i).getVisibility() != GONE) return (AppBarLayout) getChildAt(i);
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppBarLayout bar = appBar();
        if (bar == null) return;
        int barHeight = bar.getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == bar || child.getVisibility() == GONE) continue;
            int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - barHeight);
            measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST), 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        AppBarLayout bar = appBar();
        if (bar == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each visible child other than the bar is simply moved below it, and scrolling never
            // shifts either, unlike androidx.
            if (child != bar && child.getVisibility() != GONE) child.offsetTopAndBottom(bar.getBottom() - child.getTop() + ((MarginLayoutParams) child.getLayoutParams()).topMargin);
        }
    }

    /** What a child does in response to its siblings' scrolling. */
    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int type) {
        }

        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
            return false;
        }
    }
}
