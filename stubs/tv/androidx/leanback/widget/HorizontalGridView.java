// Stand-in for leanback's HorizontalGridView: a BaseGridView that scrolls horizontally in one or more rows.
package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalGridView extends BaseGridView {
    public HorizontalGridView(Context context) {
        this(context, null);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, HORIZONTAL);
    }

    public void setNumRows(int numRows) {
        setNumLines(numRows);
    }

    /**
     * As leanback's grid measures rows of wrap_content height: each item unbounded in height, the grid as tall as
     * its items within the height it is allowed.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null || lp.height != android.view.ViewGroup.LayoutParams.WRAP_CONTENT || MeasureSpec.getMode(heightSpec) != MeasureSpec.AT_MOST) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), Math.min(getMeasuredHeight(), MeasureSpec.getSize(heightSpec)));
    }

    /**
     * Leanback passes this height to its layout manager as the height of each row; this stub sets
     * the whole view's height instead, replacing its layout params with plain ViewGroup ones.
     */
    public void setRowHeight(int height) {
        setLayoutParams(new android.view.ViewGroup.LayoutParams(
                getLayoutParams() != null ? getLayoutParams().width : android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                height));
    }
}
