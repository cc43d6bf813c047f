/*
 * Gives grid position 0 a span of 3 on non-mobile devices so it spans the row as a header; every
 * other position, and every position on mobile, spans 1.
 */
package app.epg;

import androidx.recyclerview.widget.GridLayoutManager;

import com.symerex.client.connect.core.AppManager;

public final class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public int getSpanSize(int position) {
        if (position == 0 && !AppManager.isMobile()) {
            return 3;
        }
        return 1;
    }
}
