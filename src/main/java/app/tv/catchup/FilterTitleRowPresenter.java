package app.tv.catchup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.o0_2;
import androidx.leanback.widget.q0;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.epg.LiveFilterManager;

import ui.ViewInflater;

/**
 * Presents a row header whose text is the display name of the filter currently selected in the
 * row's LiveFilterManager.
 */
public final class FilterTitleRowPresenter extends q0 {

    public static final class FilterTitleViewHolder extends b_2 {

        public final TextView titleView;

        public FilterTitleViewHolder(final View view) {
            super(view);
            titleView = (TextView) view;
        }
    }

    public static final class FilterRow extends o0_2 {

        public final LiveFilterManager entry;

        public FilterRow(final LiveFilterManager entry) {
            // The row carries no header item; its title comes from the filter entry instead.
            super(null);
            this.entry = entry;
        }
    }

    public FilterTitleRowPresenter() {
        b = null;
    }

    @Override
    public b_2 g(final ViewGroup parent) {
        return new FilterTitleViewHolder(ViewInflater.inflate(parent, R.layout.tv_epg_filter_title_row, parent, false));
    }

    @Override
    public void m(b_2 viewHolder, Object item) {
        super.m(viewHolder, item);

        final FilterTitleViewHolder holder = (FilterTitleViewHolder) viewHolder;

        // Throws if the row's entry or its selection is null, so rows must be built with a filter
        // that has a selection.
        final String filterTitle = ((FilterRow) item).entry.selected.display_name;
        holder.titleView.setText(filterTitle);
    }
}
