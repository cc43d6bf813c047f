/*
 * Adds pixel gaps between the cells of a RecyclerView grid. getItemOffsets works out an item's row
 * and column from its layout position and spanCount, then sets the item's outer rectangle so that
 * space appears only between cells and not along the grid's outer edges.
 */
package com.symerex.client.connect.core.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public final int spanCount;

    public final boolean verticalLayout;

    public GridSpacingDecoration(@Px int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.verticalLayout = true;
    }

    /**
     * Creates rectangle offsets based on provided settings.
     *
     * @param rect   rectangle to be modified based on settings
     * @param view   item view
     * @param parent parent recycler view.
     */

    @Override
    public final void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position p is in the first row when p < spanCount, and in the last column when (p + 1)
        // is a multiple of spanCount. With spanCount 3, p = 2 is first row and last column, and p
        // = 4 is neither. spanCount must be nonzero, because the modulo by zero throws.
        boolean isFirstRow = parent.getChildLayoutPosition(view) < spanCount;
        boolean isLastColumn = (parent.getChildLayoutPosition(view) + 1) % spanCount == 0;
        if (verticalLayout) {
            // Every cell except those in the first row gets space on top, and every cell except
            // those in the last column gets space on the right, so each gap is exactly one spacing
            // wide.
            rect.top = isFirstRow ? 0 : spacing;
            rect.bottom = 0;
            rect.right = isLastColumn ? 0 : spacing;
            rect.left = 0;
        } else {
            rect.top = isFirstRow ? spacing : 0;
            rect.bottom = spacing;
            rect.right = isLastColumn ? spacing : 0;
            rect.left = spacing;
        }
    }
}
