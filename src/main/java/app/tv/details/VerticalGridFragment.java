/*
 * Leanback rows fragment that keeps a handle on its inner VerticalGridView and, when the view is
 * created, registers an optional selection listener on it.
 */
package app.tv.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.GridLayoutManager;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;

import com.arvigwifi.tv.platform.R;

import java.util.ArrayList;

public class VerticalGridFragment extends androidx.leanback.app.RowsSupportFragment {

    public OnChildViewHolderSelectedListener rowPresenter;
    public VerticalGridView grid;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        grid = (VerticalGridView) root.findViewById(R.id.container_list);
        // Fails fast if the grid id is missing, so grid is non-null from here until onDestroyView.
        if (grid == null) {
            throw new IllegalStateException("Failed to find Vertical Grid View. Has Leanback changed "
                    + "the view id?");
        }
        return root;
    }

    @Override
    public final void onDestroyView() {
        // Cleared before the parent tears down the view, so grid is null whenever no view exists.
        grid = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers the presenter with the grid's layout manager
        OnChildViewHolderSelectedListener presenter = rowPresenter;
        // rowPresenter must be assigned before onViewCreated to be registered; assigning it later
        // has no effect on the current grid.
        if (presenter != null) {
            // Each call appends, so re-creating the view registers the presenter again.
            grid.addOnChildViewHolderSelectedListener(presenter);
        }
    }
}
