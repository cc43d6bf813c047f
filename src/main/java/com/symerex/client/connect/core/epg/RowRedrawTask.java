package com.symerex.client.connect.core.epg;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;

/**
 * Task that, on non-TV devices, notifies the RowRecyclerView adapter that all items changed,
 * then scrolls the row to the now playing position.
 */
public final class RowRedrawTask implements Runnable {

    public final RowRecyclerView rowView;

    /**
     * @param rowView the RowRecyclerView to redraw
     */
    public RowRedrawTask(RowRecyclerView rowView) {
        this.rowView = rowView;
    }

    @Override
    public final void run() {
        // TV devices skip the full change notification and only scroll.
        if (!AppManager.isTvDevice()) {
            // Notify that the whole item range changed
            RecyclerView.Adapter adapter = rowView.getAdapter();
            // Invalidates every bound item so each row rebinds before scrolling.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
        rowView.scrollToNowPlaying();
    }
}
