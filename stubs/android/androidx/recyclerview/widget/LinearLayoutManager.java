// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (androidx recyclerview, not served
// as a jar): lays the items of a RecyclerView out in a vertical or horizontal line, only those that
// fit in its space from the first shown one, and scrolls them.
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    int mOrientation;
    /** The first shown line (an item here, a row of a grid) and where it starts past the padding. */
    int mAnchorLine;
    int mAnchorOffset;
    private int mPendingPosition = RecyclerView.NO_POSITION;
    private int mPendingOffset;
    private int mCorrection;
    private boolean mLastLineEnds;
    /** How many items a nested list readies ahead; this layout binds what it shows, so it only keeps the hint. */
    int mInitialPrefetchItemCount = 2;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) throw new IllegalArgumentException("invalid orientation:" + orientation);
        mOrientation = orientation;
        requestLayout();
    }

    public void setInitialPrefetchItemCount(int itemCount) {
        mInitialPrefetchItemCount = itemCount;
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == VERTICAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    boolean canScrollFurther(int direction) {
        if (getChildCount() == 0) return false;
        return direction < 0 ? mAnchorLine > 0 || mAnchorOffset < 0 : !mLastLineEnds;
    }

    // ---- lines: one item each here; GridLayoutManager puts several in one ----

    void prepareLines(int itemCount) {
    }

    int lineCount(int itemCount) {
        return itemCount;
    }

    int lineOf(int position) {
        return position;
    }

    int lineStart(int line) {
        return line;
    }

    int lineEnd(int line) {
        return line + 1;
    }

    /** The space across the line that one item of the line gets, from its left or top. */
    int[] crossSlot(int position, int crossSpace) {
        return new int[] {0, crossSpace};
    }

    // ---- layout ----

    private int extent() {
        return mOrientation == VERTICAL ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int crossSpace() {
        return mOrientation == VERTICAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        prepareLines(itemCount);
        if (mPendingPosition != RecyclerView.NO_POSITION && itemCount > 0) {
            mAnchorLine = lineOf(Math.min(mPendingPosition, itemCount - 1));
            mAnchorOffset = mPendingOffset;
            mPendingPosition = RecyclerView.NO_POSITION;
        }
        detachAndScrapAttachedViews(recycler);
        fill(recycler, itemCount, true);
    }

    /** Lays out the lines that show, from the anchor on, keeping the first and last within bounds. */
    private void fill(RecyclerView.Recycler recycler, int itemCount, boolean mayShift) {
        int lines = lineCount(itemCount);
        mLastLineEnds = true;
        if (lines == 0) {
            mAnchorLine = 0;
            mAnchorOffset = 0;
            return;
        }
        int extent = extent();
        Map<Integer, View> measured = new HashMap<>();
        mAnchorLine = Math.max(0, Math.min(mAnchorLine, lines - 1));
        // a gap before the anchor line: bring earlier lines in
        while (mAnchorOffset > 0 && mAnchorLine > 0) {
            mAnchorLine--;
            mAnchorOffset -= measureLine(recycler, mAnchorLine, measured);
        }
        if (mAnchorLine == 0 && mAnchorOffset > 0) {
            mCorrection -= mAnchorOffset;
            mAnchorOffset = 0;
        }
        int offset = mAnchorOffset;
        int line = mAnchorLine;
        while (line < lines && offset < extent) {
            int first = getChildCount();
            int size = layoutLine(recycler, line, offset, measured);
            if (offset + size <= 0 && line < lines - 1) {
                // scrolled past: its views go back to the recycler
                while (getChildCount() > first) removeAndRecycleLastChild(recycler);
                mAnchorLine = line + 1;
                mAnchorOffset = offset + size;
            }
            offset += size;
            line++;
        }
        for (View view : measured.values()) recycler.giveBack(view);
        mLastLineEnds = line >= lines && offset <= extent;
        if (line >= lines && offset < extent && (mAnchorLine > 0 || mAnchorOffset < 0) && mayShift) {
            // the end came into view short of the edge: move everything up to it
            int gap = extent - offset;
            mCorrection += gap;
            mAnchorOffset += gap;
            detachAndScrapAttachedViews(recycler);
            fill(recycler, itemCount, false);
        }
    }

    private int measureLine(RecyclerView.Recycler recycler, int line, Map<Integer, View> measured) {
        int size = 0;
        for (int p = lineStart(line); p < lineEnd(line); p++) {
            View view = recycler.getViewForPosition(p);
            measured.put(p, view);
            int[] slot = crossSlot(p, crossSpace());
            size = Math.max(size, measureItem(view, slot[1]));
        }
        return size;
    }

    private int measureItem(View view, int crossSize) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (mOrientation == VERTICAL) {
            measureChild(view, crossSize, 0, true, false);
            return view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + lp.mDecorInsets.top + lp.mDecorInsets.bottom;
        }
        measureChild(view, 0, crossSize, false, true);
        return view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + lp.mDecorInsets.left + lp.mDecorInsets.right;
    }

    private int layoutLine(RecyclerView.Recycler recycler, int line, int offset, Map<Integer, View> measured) {
        int size = 0;
        for (int p = lineStart(line); p < lineEnd(line); p++) {
            View view = measured.remove(p);
            if (view == null) view = recycler.getViewForPosition(p);
            addView(view);
            int[] slot = crossSlot(p, crossSpace());
            measureItem(view, slot[1]);
            int[] placed = mOrientation == VERTICAL
                    ? placeChild(view, getPaddingLeft() + slot[0], getPaddingTop() + offset)
                    : placeChild(view, getPaddingLeft() + offset, getPaddingTop() + slot[0]);
            size = Math.max(size, mOrientation == VERTICAL ? placed[1] : placed[0]);
        }
        return size;
    }

    private void removeAndRecycleLastChild(RecyclerView.Recycler recycler) {
        View child = getChildAt(getChildCount() - 1);
        mRecyclerView.removeViewInLayout(child);
        RecyclerView.ViewHolder holder = RecyclerView.getChildViewHolderInt(child);
        if (holder != null) mRecyclerView.mAdapter.onViewDetachedFromWindow(holder);
        recycler.recycleHolder(holder);
    }

    // ---- scrolling ----

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) return 0;
        mCorrection = 0;
        mAnchorOffset -= delta;
        prepareLines(state.getItemCount());
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state.getItemCount(), true);
        recycler.recycleScrap();
        return delta + mCorrection;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    /** Shows position first, offset pixels past the start edge. */
    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingPosition = position;
        mPendingOffset = offset;
        requestLayout();
    }

    /** Keeps the first shown item first when items are inserted or removed before it. */
    @Override
    void onItemsShifted(int positionStart, int count) {
        if (getChildCount() == 0 || mPendingPosition != RecyclerView.NO_POSITION) return;
        int anchorPosition = getPosition(getChildAt(0));
        if (count > 0 && positionStart <= anchorPosition) {
            mPendingPosition = anchorPosition + count;
        } else if (count < 0 && positionStart < anchorPosition) {
            mPendingPosition = Math.max(positionStart, anchorPosition + count);
        } else {
            return;
        }
        mPendingOffset = mAnchorOffset;
    }

    // ---- shown positions ----

    private int findVisible(boolean first, boolean completely) {
        int start = mOrientation == VERTICAL ? getPaddingTop() : getPaddingLeft();
        int end = start + extent();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(first ? i : count - 1 - i);
            int childStart = mOrientation == VERTICAL ? child.getTop() : child.getLeft();
            int childEnd = mOrientation == VERTICAL ? child.getBottom() : child.getRight();
            boolean shown = completely ? childStart >= start && childEnd <= end : childStart < end && childEnd > start;
            if (shown) return getPosition(child);
        }
        return RecyclerView.NO_POSITION;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putInt("position", getChildCount() > 0 ? lineStart(mAnchorLine) : RecyclerView.NO_POSITION);
        state.putInt("offset", mAnchorOffset);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle && ((Bundle) state).getInt("position", RecyclerView.NO_POSITION) >= 0) {
            scrollToPositionWithOffset(((Bundle) state).getInt("position"), ((Bundle) state).getInt("offset"));
        }
    }
}
