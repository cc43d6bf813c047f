// Stand-in for leanback's BaseGridView: a RecyclerView that keeps a selected position, moves it with focus,
// tells its listeners of each selection, spaces its items and aligns the focused item.
package androidx.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseGridView extends RecyclerView {
    public static final int FOCUS_SCROLL_ALIGNED = 0;
    public static final int FOCUS_SCROLL_ITEM = 1;
    public static final int FOCUS_SCROLL_PAGE = 2;
    public static final int WINDOW_ALIGN_LOW_EDGE = 1;
    public static final int WINDOW_ALIGN_HIGH_EDGE = 1 << 1;
    public static final int WINDOW_ALIGN_BOTH_EDGE = WINDOW_ALIGN_LOW_EDGE | WINDOW_ALIGN_HIGH_EDGE;
    public static final int WINDOW_ALIGN_NO_EDGE = 0;
    public static final float WINDOW_ALIGN_OFFSET_PERCENT_DISABLED = -1;
    public static final float ITEM_ALIGN_OFFSET_PERCENT_DISABLED = -1;

    public interface OnKeyInterceptListener {
        boolean onInterceptKeyEvent(KeyEvent event);
    }

    public interface OnUnhandledKeyListener {
        boolean onUnhandledKey(KeyEvent event);
    }

    final GridLayoutManager layoutManager;
    private final int orientation;
    private int numLines = 1;
    private int selectedPosition = NO_POSITION;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int focusScrollStrategy = FOCUS_SCROLL_ALIGNED;
    private int windowAlignment = WINDOW_ALIGN_BOTH_EDGE;
    private int windowAlignmentOffset;
    private float windowAlignmentOffsetPercent = 50f;
    private int itemAlignmentOffset;
    private float itemAlignmentOffsetPercent = 50f;
    private boolean animateChildLayout = true;
    private boolean scrollEnabled = true;
    private OnChildSelectedListener childSelectedListener;
    private final ArrayList<OnChildViewHolderSelectedListener> childViewHolderSelectedListeners = new ArrayList<>();
    private OnKeyInterceptListener onKeyInterceptListener;
    private OnUnhandledKeyListener onUnhandledKeyListener;

    BaseGridView(Context context, AttributeSet attrs, int defStyle, int orientation) {
        super(context, attrs, defStyle);
        this.orientation = orientation;
        layoutManager = new GridLayoutManager(this, orientation);
        setLayoutManager(layoutManager);
        setPreserveFocusAfterLayout(true);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == NO_POSITION) {
                    return;
                }
                int line = position / numLines;
                int indexInLine = position % numLines;
                if (BaseGridView.this.orientation == HORIZONTAL) {
                    outRect.left = line > 0 ? horizontalSpacing : 0;
                    outRect.top = indexInLine > 0 ? verticalSpacing : 0;
                } else {
                    outRect.top = line > 0 ? verticalSpacing : 0;
                    outRect.left = indexInLine > 0 ? horizontalSpacing : 0;
                }
            }
        });
    }

    void setNumLines(int numLines) {
        this.numLines = Math.max(1, numLines);
        layoutManager.setSpanCount(this.numLines);
    }

    public void setSelectedPosition(int position) {
        setSelectedPositionSmooth(position);
    }

    public void setSelectedPosition(int position, int scrollExtra) {
        // scrollExtra is ignored here, whereas leanback scrolls that much further past the aligned
        // position.
        setSelectedPosition(position);
    }

    public void setSelectedPositionSmooth(int position) {
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        // This jumps with scrollToPosition, where leanback's smooth variant animates the scroll,
        // so setSelectedPosition and setSelectedPositionSmooth behave the same in this stub.
        scrollToPosition(position);
        if (hasFocus()) {
            View child = layoutManager.findViewByPosition(position);
            if (child != null) {
                child.requestFocus();
            }
        }
        dispatchChildSelected();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Called by the layout manager when a child takes focus: that child becomes the selected one. */
    void onChildFocused(View child) {
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION && position != selectedPosition) {
            selectedPosition = position;
            dispatchChildSelected();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Adapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        int wanted = count == 0 ? NO_POSITION
                : selectedPosition == NO_POSITION ? 0 : Math.min(selectedPosition, count - 1);
        if (wanted != selectedPosition) {
            selectedPosition = wanted;
            dispatchChildSelected();
        }
        if (hasFocus() && selectedPosition != NO_POSITION) {
            View child = layoutManager.findViewByPosition(selectedPosition);
            if (child != null && !child.hasFocus()) {
                child.requestFocus();
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (selectedPosition != NO_POSITION) {
            View child = layoutManager.findViewByPosition(selectedPosition);
            if (child != null && child.getVisibility() == VISIBLE && child.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private void dispatchChildSelected() {
        View view = selectedPosition == NO_POSITION ? null : layoutManager.findViewByPosition(selectedPosition);
        ViewHolder vh = view == null ? null : getChildViewHolder(view);
        if (childSelectedListener != null) {
            childSelectedListener.onChildSelected(this, view, selectedPosition,
                    vh == null ? NO_ID : vh.getItemId());
        }
        // Both callbacks fire at once with subposition 0, whereas leanback passes the real
        // subposition and calls the positioned one only after the scroll to the selection has
        // finished.
        for (OnChildViewHolderSelectedListener listener : new ArrayList<>(childViewHolderSelectedListeners)) {
            listener.onChildViewHolderSelected(this, vh, selectedPosition, 0);
            listener.onChildViewHolderSelectedAndPositioned(this, vh, selectedPosition, 0);
        }
    }

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        childSelectedListener = listener;
    }

    public void setOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        childViewHolderSelectedListeners.clear();
        if (listener != null) {
            childViewHolderSelectedListeners.add(listener);
        }
    }

    public void addOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        childViewHolderSelectedListeners.add(listener);
    }

    public void removeOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        childViewHolderSelectedListeners.remove(listener);
    }

    public void setFocusScrollStrategy(int scrollStrategy) {
        if (scrollStrategy != FOCUS_SCROLL_ALIGNED && scrollStrategy != FOCUS_SCROLL_ITEM
                && scrollStrategy != FOCUS_SCROLL_PAGE) {
            throw new IllegalArgumentException("Invalid scrollStrategy");
        }
        // Like the window and item alignment setters below, this only stores its value and nothing
        // in this stub reads it, whereas leanback's layout uses the strategy and the alignment
        // values to scroll the focused item into place.
        focusScrollStrategy = scrollStrategy;
    }

    public int getFocusScrollStrategy() {
        return focusScrollStrategy;
    }

    public void setWindowAlignment(int windowAlignment) {
        this.windowAlignment = windowAlignment;
        requestLayout();
    }

    public int getWindowAlignment() {
        return windowAlignment;
    }

    public void setWindowAlignmentOffset(int offset) {
        windowAlignmentOffset = offset;
        requestLayout();
    }

    public int getWindowAlignmentOffset() {
        return windowAlignmentOffset;
    }

    public void setWindowAlignmentOffsetPercent(float offsetPercent) {
        windowAlignmentOffsetPercent = offsetPercent;
        requestLayout();
    }

    public float getWindowAlignmentOffsetPercent() {
        return windowAlignmentOffsetPercent;
    }

    public void setItemAlignmentOffset(int offset) {
        itemAlignmentOffset = offset;
        requestLayout();
    }

    public int getItemAlignmentOffset() {
        return itemAlignmentOffset;
    }

    public void setItemAlignmentOffsetPercent(float offsetPercent) {
        itemAlignmentOffsetPercent = offsetPercent;
        requestLayout();
    }

    public float getItemAlignmentOffsetPercent() {
        return itemAlignmentOffsetPercent;
    }

    public void setItemSpacing(int spacing) {
        horizontalSpacing = spacing;
        verticalSpacing = spacing;
        requestLayout();
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public void scrollBy(int x, int y) {
        if (scrollEnabled) {
            super.scrollBy(x, y);
        }
    }

    public void setAnimateChildLayout(boolean animateChildLayout) {
        // Only stored here, whereas leanback takes away the grid's item animator when this is
        // false and puts it back when true.
        this.animateChildLayout = animateChildLayout;
    }

    public boolean isChildLayoutAnimated() {
        return animateChildLayout;
    }

    /** Slides the grid's items out of view (details screens do this while the video has focus). */
    public void animateOut() {
        animate().translationY(orientation == VERTICAL ? getHeight() : 0)
                .translationX(orientation == HORIZONTAL ? getWidth() : 0);
    }

    /** Brings the items back after {@link #animateOut()}. */
    public void animateIn() {
        animate().translationY(0).translationX(0);
    }

    public void setOnKeyInterceptListener(OnKeyInterceptListener listener) {
        onKeyInterceptListener = listener;
    }

    public void setOnUnhandledKeyListener(OnUnhandledKeyListener listener) {
        onUnhandledKeyListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (onKeyInterceptListener != null && onKeyInterceptListener.onInterceptKeyEvent(event)) {
            return true;
        }
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        return onUnhandledKeyListener != null && onUnhandledKeyListener.onUnhandledKey(event);
    }
}
