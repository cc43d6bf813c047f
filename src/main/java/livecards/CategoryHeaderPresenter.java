/*
 * A title row built in code as a plain TextView and filled from the Header item's filter manager.
 */
package livecards;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.symerex.client.connect.core.epg.LiveFilterManager;

/** The filtered live list's first row: the name of the selected live filter. */
public final class CategoryHeaderPresenter extends RowPresenter {

    /** The header row; it reads the selected filter when it is shown. */
    public static final class Header extends Row {
        public final LiveFilterManager filterManager;

        public Header(LiveFilterManager filterManager) {
            this.filterManager = filterManager;
        }
    }

    public CategoryHeaderPresenter() {
        // With no header presenter, the row shows only its title view and no separate row header.
        setHeaderPresenter(null);
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        TextView title = new TextView(parent.getContext());
        title.setTextSize(28);
        title.setPadding(48, 24, 48, 24);
        return new ViewHolder(title);
    }

    @Override
    protected void onBindRowViewHolder(ViewHolder holder, Object item) {
        // super binds the row state first; the item must be a Header, or the cast below throws.
        super.onBindRowViewHolder(holder, item);
        // The filter is read at each bind, so a changed selection shows after a rebind; with no
        // selected filter the text is empty.
        LiveFilterManager filterManager = ((Header) item).filterManager;
        ((TextView) holder.view).setText(filterManager.selectedFilter == null ? "" : filterManager.selectedFilter.display_name);
    }
}
