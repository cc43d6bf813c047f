// Stand-in for leanback's VerticalGridSupportFragment: a branded fragment showing an ObjectAdapter in the
// grid of its VerticalGridPresenter.
package androidx.leanback.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.VerticalGridPresenter;

public class VerticalGridSupportFragment extends BrandedSupportFragment {
    private ObjectAdapter adapter;
    private VerticalGridPresenter gridPresenter;
    private VerticalGridPresenter.ViewHolder gridViewHolder;
    private OnItemViewSelectedListener onItemViewSelectedListener;
    private OnItemViewClickedListener onItemViewClickedListener;
    private int selectedPosition = -1;

    public void setGridPresenter(VerticalGridPresenter gridPresenter) {
        if (gridPresenter == null) {
            throw new IllegalArgumentException("Grid presenter may not be null");
        }
        this.gridPresenter = gridPresenter;
        // The caller's listeners go straight to the presenter here, whereas leanback's fragment
        // installs its own selected listener. That listener tracks the selected position and shows
        // or hides the title as the rows scroll, then forwards to the caller's listener. In this
        // stub a selection never updates selectedPosition or the title.
        gridPresenter.setOnItemViewSelectedListener(onItemViewSelectedListener);
        gridPresenter.setOnItemViewClickedListener(onItemViewClickedListener);
    }

    public VerticalGridPresenter getGridPresenter() {
        return gridPresenter;
    }

    public void setAdapter(ObjectAdapter adapter) {
        this.adapter = adapter;
        updateAdapter();
    }

    public ObjectAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        onItemViewSelectedListener = listener;
        if (gridPresenter != null) {
            gridPresenter.setOnItemViewSelectedListener(listener);
        }
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        onItemViewClickedListener = listener;
        if (gridPresenter != null) {
            gridPresenter.setOnItemViewClickedListener(listener);
        }
    }

    public OnItemViewClickedListener getOnItemViewClickedListener() {
        return onItemViewClickedListener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (gridViewHolder != null && gridViewHolder.getGridView().getAdapter() != null) {
            gridViewHolder.getGridView().setSelectedPositionSmooth(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BrowseFrameLayout root = new BrowseFrameLayout(inflater.getContext());
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        installTitleView(inflater, column, savedInstanceState);
        FrameLayout gridDock = new FrameLayout(inflater.getContext());
        column.addView(gridDock, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        gridViewHolder = gridPresenter.onCreateViewHolder(gridDock);
        gridDock.addView(gridViewHolder.view);
        updateAdapter();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gridViewHolder != null) {
            gridPresenter.onUnbindViewHolder(gridViewHolder);
        }
        gridViewHolder = null;
    }

    private void updateAdapter() {
        if (gridViewHolder != null) {
            gridPresenter.onBindViewHolder(gridViewHolder, adapter);
            if (selectedPosition != -1) {
                gridViewHolder.getGridView().setSelectedPosition(selectedPosition);
            }
        }
    }
}
