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

    public void setRowHeight(int height) {
        setLayoutParams(new android.view.ViewGroup.LayoutParams(
                getLayoutParams() != null ? getLayoutParams().width : android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                height));
    }
}
