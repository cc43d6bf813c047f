// Stand-in for androidx.recyclerview.widget.GridLayoutManager (androidx recyclerview, not served as
// a jar): a LinearLayoutManager whose lines are rows (or columns) of spanCount cells, an item taking
// as many cells as its SpanSizeLookup says.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();
    private int[] mLineStarts = new int[0];
    private int mLines;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        mSpanCount = spanCount;
        requestLayout();
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
        requestLayout();
    }

    @Override
    void prepareLines(int itemCount) {
        if (mLineStarts.length < itemCount + 1) mLineStarts = new int[itemCount + 1];
        int lines = 0;
        int used = mSpanCount;
        for (int p = 0; p < itemCount; p++) {
            int span = Math.min(mSpanCount, Math.max(1, mSpanSizeLookup.getSpanSize(p)));
            if (used + span > mSpanCount) {
                mLineStarts[lines++] = p;
                used = 0;
            }
            used += span;
        }
        mLineStarts[lines] = itemCount;
        mLines = lines;
    }

    @Override
    int lineCount(int itemCount) {
        return mLines;
    }

    @Override
    int lineOf(int position) {
        int line = 0;
        while (line + 1 < mLines && mLineStarts[line + 1] <= position) line++;
        return line;
    }

    @Override
    int lineStart(int line) {
        return mLineStarts[line];
    }

    @Override
    int lineEnd(int line) {
        return mLineStarts[line + 1];
    }

    @Override
    int[] crossSlot(int position, int crossSpace) {
        int start = lineStart(lineOf(position));
        int cells = 0;
        for (int p = start; p < position; p++) cells += Math.max(1, mSpanSizeLookup.getSpanSize(p));
        int cell = crossSpace / mSpanCount;
        return new int[] {cells * cell, Math.max(1, mSpanSizeLookup.getSpanSize(position)) * cell};
    }

    /** How many cells of a line each item takes. */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }
}
