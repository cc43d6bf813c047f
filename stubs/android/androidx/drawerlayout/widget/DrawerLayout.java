// Stand-in for androidx.drawerlayout.widget.DrawerLayout (androidx drawerlayout, not served as a
// jar): content with drawer panels (children with a start or end layout_gravity) that open over it
// and close again, telling the drawer listeners. Drawers move at once, without sliding.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This extends FrameLayout, so children are measured and stacked as a FrameLayout does it. The
 * library's DrawerLayout is its own ViewGroup subclass.
 */
public class DrawerLayout extends FrameLayout {
    private final List<DrawerListener> mListeners = new ArrayList<>();
    private int mScrimColor = 0x99000000;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    public void addDrawerListener(DrawerListener listener) {
        mListeners.add(listener);
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int g = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection())
                    & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (g == wanted && (g == Gravity.LEFT || g == Gravity.RIGHT)) return child;
        }
        return null;
    }

    private boolean isDrawer(View child) {
        return child != null && child == findDrawer(((LayoutParams) child.getLayoutParams()).gravity);
    }

    private boolean isOpen(View drawer) {
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public boolean isDrawerOpen(int gravity) {
        return isOpen(findDrawer(gravity));
    }

    /**
     * With no drawer at that gravity, this call and closeDrawer do nothing here. The library's
     * openDrawer and closeDrawer throw IllegalArgumentException in that case.
     */
    public void openDrawer(int gravity) {
        setOpen(findDrawer(gravity), true);
    }

    public void closeDrawer(int gravity) {
        setOpen(findDrawer(gravity), false);
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) setOpen(getChildAt(i), false);
        }
    }

    private void setOpen(View drawer, boolean open) {
        if (drawer == null || isOpen(drawer) == open) return;
        drawer.setVisibility(open ? VISIBLE : INVISIBLE);
        invalidate();
        // onDrawerStateChanged is never called here, and onDrawerSlide only gets 1 or 0. The
        // library reports dragging, settling and idle states and passes offsets in between.
        for (DrawerListener l : new ArrayList<>(mListeners)) {
            l.onDrawerSlide(drawer, open ? 1f : 0f);
            if (open) l.onDrawerOpened(drawer); else l.onDrawerClosed(drawer);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) child.setVisibility(INVISIBLE);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (!isDrawer(child) && anyOpen()) canvas.drawColor(mScrimColor);
        return result;
    }

    private boolean anyOpen() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i)) && isOpen(getChildAt(i))) return true;
        }
        return false;
    }

    /** A touch on the content while a drawer is open closes the drawers. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && anyOpen()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDrawer(child) && isOpen(child) && ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) closeDrawers();
        return true;
    }

    /** Told when a drawer moves, opens or closes. */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }
}
