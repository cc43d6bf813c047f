// Stand-in for leanback's RowHeaderView: the TextView that shows a row header's title.
package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RowHeaderView extends TextView {
    public RowHeaderView(Context context) {
        this(context, null);
    }

    public RowHeaderView(Context context, AttributeSet attrs) {
        // Passes no default style attribute, unlike leanback, which applies rowHeaderStyle.
        super(context, attrs);
    }

    public RowHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
