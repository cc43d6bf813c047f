/*
 * Records the focused row's position once the fragment's view exists, so the owning screen can
 * read it. BaseRowsFragment reads selectedIndex when its info panel opens or closes.
 */
package browse;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

/** The rows of a rows screen, with the grid that shows them and the selected row's position. */
public final class RowsPanel extends androidx.leanback.app.RowsSupportFragment {
    /** Told of each row that gets the focus; set before the grid exists, it is applied when it does. */
    public OnChildViewHolderSelectedListener childSelectedListener;
    public BaseGridView gridView;
    public VerticalGridView verticalGrid;
    public int selectedIndex;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        verticalGrid = getVerticalGridView();
        // gridView is the same grid seen as its base class; both stay null when there is no grid.
        gridView = verticalGrid;
        if (verticalGrid != null) {
            // Only checked here, so a listener set after the view exists is applied only when the
            // view is made again.
            if (childSelectedListener != null) {
                verticalGrid.setOnChildViewHolderSelectedListener(childSelectedListener);
            }
            verticalGrid.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    // Set on every selection the grid reports, so it follows focus from row to
                    // row.
                    selectedIndex = position;
                }
            });
        }
    }
}
