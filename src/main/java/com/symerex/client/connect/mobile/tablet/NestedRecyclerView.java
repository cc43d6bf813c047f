/*
 * A RecyclerView meant to sit inside a scrolling parent. On a move, it takes over the gesture only
 * when travel along an axis it can scroll passes its touch slop. It records where the tracked
 * pointer went down, measures travel from there, and otherwise returns false so the parent can
 * claim the gesture. setScrollingTouchSlop keeps its own slop in step with the slop constant
 * passed to the superclass.
 */
package com.symerex.client.connect.mobile.tablet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that will behave better when being used as child item in a parent RecyclerView to avoid
 * issues with restricted touch sloop & gesture not being detected as expected.
 */
public class NestedRecyclerView extends RecyclerView
{
    /**
     * -1 until the first down event; after that, the pointer whose travel is measured on moves.
     */
    public int activePointerId = -1;
    public int touchStartX, touchStartY;
    public int touchSlop;

    public NestedRecyclerView(Context context)
    {
        this(context, null);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e)
    {
        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();
        switch (action){
            case MotionEvent.ACTION_DOWN: // purposely fallthru
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = e.getPointerId(actionIndex);
                // Adding 0.5 before truncating rounds non-negative coordinates to the nearest
                // pixel, so 10.6 becomes 11.
                touchStartX = (int) (e.getX(actionIndex) + 0.5f);
                touchStartY = (int) (e.getY(actionIndex) + 0.5f);
                break;

            case MotionEvent.ACTION_MOVE: {
                int index = e.findPointerIndex(activePointerId);
                // When the tracked pointer is not in this event, the move is not intercepted.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (e.getX(index) + 0.5f);
                final int y = (int) (e.getY(index) + 0.5f);
                // Once a drag has started, the superclass handles every later move.
                if (getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    return super.onInterceptTouchEvent(e);
                }

                final int dx = x - touchStartX;
                final int dy = y - touchStartY;
                boolean startScroll = false;
                final boolean horizontalEnabled = getLayoutManager().canScrollHorizontally();
                final boolean verticalEnabled = getLayoutManager().canScrollVertically();
                // Example with slop 8 in a horizontal-only list: a move of dx 12, dy 20 passes the
                // slop, but |dx| < |dy| and vertical scrolling is off, so nothing is intercepted
                // and the parent can scroll vertically. When both axes can scroll, crossing the
                // slop on either axis is enough.
                if (horizontalEnabled && (Math.abs(dx) > touchSlop) &&
                    ((Math.abs(dx) >= Math.abs(dy)) || verticalEnabled))
                {
                    startScroll = true;
                }
                if (verticalEnabled && (Math.abs(dy) > touchSlop) &&
                        ((Math.abs(dy) >= Math.abs(dx)) || horizontalEnabled))
                {
                    startScroll = true;
                }
                if (startScroll)
                {
                    return super.onInterceptTouchEvent(e);
                }
                return false;
            }
        }
        // Every action other than a move is left to the superclass.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant)
    {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Only the two known constants change the slop; any other value leaves the current
        // touchSlop as it is.
        switch (slopConstant)
        {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;

            case TOUCH_SLOP_PAGING:
                touchSlop = vc.getScaledPagingTouchSlop();
                break;

            default:
                break;
        }
    }
}
