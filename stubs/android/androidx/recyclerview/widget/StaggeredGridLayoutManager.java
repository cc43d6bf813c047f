// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager (androidx recyclerview): the
// project only asks an existing one to scroll, and creates none, so it keeps just that request.
package androidx.recyclerview.widget;

import android.view.ViewGroup;

/**
 * Nothing in this class reads the pending position back, while the library scrolls to it on the
 * next layout pass.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    private int mPendingPosition = RecyclerView.NO_POSITION;
    private int mPendingOffset;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingPosition = position;
        mPendingOffset = offset;
        requestLayout();
    }
}
