/*
 * Moves a leanback grid's selection back or forward by the number of child views it currently
 * holds, clamped to the adapter's range. Both methods do nothing for a null grid, and pageDown
 * also does nothing without an adapter.
 */
package com.symerex.client.connect.core.ui;

import androidx.leanback.widget.BaseGridView;

/** Moves a grid's selection by one page: as many rows as the grid shows at once. */
public final class GridPager {

    public void pageUp(BaseGridView grid) {
        if (grid != null) {
            grid.setSelectedPosition(Math.max(0, grid.getSelectedPosition() - pageSize(grid)));
        }
    }

    public void pageDown(BaseGridView grid) {
        if (grid != null && grid.getAdapter() != null) {
            int last = grid.getAdapter().getItemCount() - 1;
            grid.setSelectedPosition(Math.max(0, Math.min(last, grid.getSelectedPosition() + pageSize(grid))));
        }
    }

    /**
     * At least 1, so a grid with no laid-out children still moves by one position.
     */
    private static int pageSize(BaseGridView grid) {
        return Math.max(1, grid.getChildCount());
    }
}
