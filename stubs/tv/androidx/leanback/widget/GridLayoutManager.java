// Stand-in for leanback's GridLayoutManager: lays a BaseGridView's items out in rows (horizontal grid) or
// columns (vertical grid), and on focus scrolls the focused item to the grid's window alignment.
package androidx.leanback.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
    private final BaseGridView baseGridView;

    GridLayoutManager(BaseGridView baseGridView, int orientation) {
        super(baseGridView.getContext(), 1, orientation, false);
        this.baseGridView = baseGridView;
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        baseGridView.onChildFocused(child);
        if (baseGridView.getFocusScrollStrategy() != BaseGridView.FOCUS_SCROLL_ALIGNED) {
            return false;
        }
        int dx = 0;
        int dy = 0;
        if (getOrientation() == HORIZONTAL) {
            dx = alignDelta(child.getLeft(), child.getWidth(), getWidth());
        } else {
            dy = alignDelta(child.getTop(), child.getHeight(), getHeight());
        }
        if (dx != 0 || dy != 0) {
            parent.scrollBy(dx, dy);
        }
        return true;
    }

    /** How far to scroll so the item's alignment point meets the window alignment point. */
    private int alignDelta(int start, int size, int windowSize) {
        float itemPercent = baseGridView.getItemAlignmentOffsetPercent();
        int itemPoint = start + baseGridView.getItemAlignmentOffset()
                + (itemPercent < 0 ? 0 : (int) (size * itemPercent / 100f));
        float windowPercent = baseGridView.getWindowAlignmentOffsetPercent();
        int windowPoint = baseGridView.getWindowAlignmentOffset()
                + (windowPercent < 0 ? 0 : (int) (windowSize * windowPercent / 100f));
        // Leanback's grid clamps this scroll by its window alignment edge setting, which by
        // default keeps the first and last items against the grid's edges; this stub always
        // returns the raw difference, so an end item can be pulled away from the edge.
        return itemPoint - windowPoint;
    }
}
