/*
 * A Leanback row presenter that shows a single line of text: the display name of the selected
 * filter held by a FilterRow. createRowViewHolder inflates a title-row layout whose root is the
 * TextView, and onBindRowViewHolder writes the filter name into it. No header is drawn.
 */
package app.tv.catchup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.epg.LiveFilterManager;

import app.callbacks.StringJoiner;

public final class FilterTitleRowPresenter extends RowPresenter {

    public static final class FilterTitleViewHolder extends RowPresenter.ViewHolder {

        public final TextView titleView;

        public FilterTitleViewHolder(final View view) {
            super(view);
            // The cast requires the inflated layout's root view to be a TextView.
            titleView = (TextView) view;
        }
    }

    public static final class FilterRow extends Row {

        public final LiveFilterManager entry;

        public FilterRow(final LiveFilterManager entry) {
            // No HeaderItem is given because this presenter draws no header.
            super(null);
            this.entry = entry;
        }
    }

    public FilterTitleRowPresenter() {
        // With no header presenter, rows render without a header view.
        setHeaderPresenter(null);
    }

    @Override
    public RowPresenter.ViewHolder createRowViewHolder(final ViewGroup parent) {
        return new FilterTitleViewHolder(StringJoiner.inflate(parent, R.layout.tv_epg_filter_title_row, parent, false));
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Object item) {
        super.onBindRowViewHolder(viewHolder, item);

        final FilterTitleViewHolder holder = (FilterTitleViewHolder) viewHolder;

        // Assumes item is a FilterRow whose entry has a non-null selectedFilter; otherwise the
        // cast or the field access throws.
        final String filterTitle = ((FilterRow) item).entry.selectedFilter.display_name;
        holder.titleView.setText(filterTitle);
    }
}
