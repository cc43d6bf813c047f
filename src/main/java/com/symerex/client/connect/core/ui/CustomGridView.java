/*
 * Lets a GridView show full-row headers by wrapping the set adapter in HeaderAdapter. The wrapper
 * reports the header cells first and shifts every source position by their count. It listens to
 * the source and passes its change events on, and adding or removing a header refreshes it.
 * Headers added before setAdapter are kept and appear once an adapter is set. Cells per header
 * equal the column count, read on every call, so positions move when the column count changes.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A grid with header views above its items (the content grids' loading indicator). Each header
 * takes a whole row: the header in the first column and empty cells after it.
 */
public class CustomGridView extends GridView {
    /**
     * List order is display order: header i fills row i.
     */
    public final ArrayList<View> headers = new ArrayList<>();
    public ListAdapter source;
    public HeaderAdapter wrapper;

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Headers may be added before or after the adapter; without an adapter there is nothing to
     * refresh.
     */
    public void addHeaderView(View view, Object data, boolean selectable) {
        headers.add(view);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public boolean removeHeaderView(View view) {
        boolean removed = headers.remove(view);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
        return removed;
    }

    /** The source's items go through one wrapper, which follows the source's changes. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            // The old wrapper's observer is detached from the old source, so it stops forwarding
            // that source's changes.
            source.unregisterDataSetObserver(wrapper.observer);
        }
        source = adapter;
        // A null adapter leaves no wrapper, so headers stay hidden until an adapter is set again.
        wrapper = adapter == null ? null : new HeaderAdapter();
        super.setAdapter(wrapper);
    }

    private int headerCells() {
        // E.g. one header in 4 columns takes 4 cells. A column count of 0 or less counts as one
        // column.
        return headers.size() * Math.max(1, getNumColumns());
    }

    /** The headers' cells, then the source's items. */
    public final class HeaderAdapter extends BaseAdapter {
        /**
         * Passes the source's change and invalidate events on, so the grid refreshes along with
         * the source.
         */
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter() {
            // Registers as soon as the wrapper is built, so source must already be assigned, which
            // setAdapter does first.
            source.registerDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // E.g. 1 header, 3 columns and 10 items gives 13.
            return headerCells() + source.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no item; source item k sits at position headerCells() + k.
            return position < headerCells() ? null : source.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : source.getItemId(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // One more type than the source, though header cells report IGNORE_ITEM_VIEW_TYPE
            // instead.
            return source.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps header cells out of view recycling, so a header is never
            // handed back as a convertView.
            return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : source.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                int columns = Math.max(1, getNumColumns());
                // Only the first cell of each header row shows the header. With 3 columns,
                // position 0 is header 0, positions 1 and 2 are empty, and position 3 is header 1.
                // Empty cells are new Views each time.
                return position % columns == 0 ? headers.get(position / columns) : new View(getContext());
            }
            // convertView is passed on unchanged; since header cells are not recycled, it can only
            // come from a source cell.
            return source.getView(position - headerCells(), convertView, parent);
        }
    }
}
