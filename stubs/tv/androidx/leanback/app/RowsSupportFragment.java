// Stand-in for leanback's RowsSupportFragment: shows the rows of an ObjectAdapter in a VerticalGridView
// (id container_list), keeps the selected row selected in its presenter, and hands its item listeners to
// each row.
package androidx.leanback.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;

public class RowsSupportFragment extends Fragment {
    private ObjectAdapter adapter;
    private PresenterSelector presenterSelector;
    private VerticalGridView verticalGridView;
    private final ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter();
    private int selectedPosition = -1;
    private int alignedTop = -1;
    private boolean expand = true;
    private ItemBridgeAdapter.ViewHolder selectedViewHolder;
    private BaseOnItemViewSelectedListener onItemViewSelectedListener;
    private BaseOnItemViewClickedListener onItemViewClickedListener;

    private final OnChildViewHolderSelectedListener rowSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder view, int position,
                                              int subposition) {
            onRowSelected((ItemBridgeAdapter.ViewHolder) view, position);
        }
    };

    public RowsSupportFragment() {
        bridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
            @Override
            public void onCreate(ItemBridgeAdapter.ViewHolder vh) {
                RowPresenter.ViewHolder rowVh = rowViewHolder(vh);
                rowVh.setOnItemViewSelectedListener(onItemViewSelectedListener);
                rowVh.setOnItemViewClickedListener(onItemViewClickedListener);
            }

            @Override
            public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder vh) {
                RowPresenter presenter = (RowPresenter) vh.getPresenter();
                presenter.setRowViewExpanded(vh.getViewHolder(), expand);
                presenter.setRowViewSelected(vh.getViewHolder(), vh == selectedViewHolder);
            }

            @Override
            public void onUnbind(ItemBridgeAdapter.ViewHolder vh) {
                if (vh == selectedViewHolder) {
                    selectedViewHolder = null;
                }
            }
        });
    }

    private static RowPresenter.ViewHolder rowViewHolder(ItemBridgeAdapter.ViewHolder vh) {
        return ((RowPresenter) vh.getPresenter()).getRowViewHolder(vh.getViewHolder());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid is built in code rather than inflated from leanback's lb_rows_fragment layout,
        // so that layout's attributes do not apply; only the container_list id matches.
        FrameLayout root = new FrameLayout(inflater.getContext());
        verticalGridView = new VerticalGridView(inflater.getContext());
        verticalGridView.setId(R.id.container_list);
        verticalGridView.setClipToPadding(false);
        root.addView(verticalGridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (alignedTop >= 0) {
            applyAlignment();
        }
        verticalGridView.setOnChildViewHolderSelectedListener(rowSelectedListener);
        updateAdapter();
        // In this stub the selected position lives only in this field, so it is lost when the
        // fragment is recreated. Leanback also saves it in the instance state and restores it when
        // the view is created again.
        if (selectedPosition >= 0) {
            verticalGridView.setSelectedPosition(selectedPosition);
        }
    }

    @Override
    public void onDestroyView() {
        if (verticalGridView != null) {
            verticalGridView.setAdapter(null);
        }
        verticalGridView = null;
        selectedViewHolder = null;
        super.onDestroyView();
    }

    public void setAdapter(ObjectAdapter adapter) {
        if (this.adapter != adapter) {
            this.adapter = adapter;
            updateAdapter();
        }
    }

    public final ObjectAdapter getAdapter() {
        return adapter;
    }

    public final void setPresenterSelector(PresenterSelector presenterSelector) {
        if (this.presenterSelector != presenterSelector) {
            this.presenterSelector = presenterSelector;
            updateAdapter();
        }
    }

    public final PresenterSelector getPresenterSelector() {
        return presenterSelector;
    }

    private void updateAdapter() {
        bridgeAdapter.setAdapter(adapter);
        bridgeAdapter.setPresenter(presenterSelector);
        if (verticalGridView != null) {
            verticalGridView.setAdapter(adapter == null ? null : bridgeAdapter);
        }
    }

    void onRowSelected(ItemBridgeAdapter.ViewHolder vh, int position) {
        selectedPosition = position;
        if (selectedViewHolder != vh) {
            if (selectedViewHolder != null) {
                ((RowPresenter) selectedViewHolder.getPresenter()).setRowViewSelected(
                        selectedViewHolder.getViewHolder(), false);
            }
            selectedViewHolder = vh;
            if (selectedViewHolder != null) {
                ((RowPresenter) selectedViewHolder.getPresenter()).setRowViewSelected(
                        selectedViewHolder.getViewHolder(), true);
            }
        }
    }

    public final VerticalGridView getVerticalGridView() {
        return verticalGridView;
    }

    public final ItemBridgeAdapter getBridgeAdapter() {
        return bridgeAdapter;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        setSelectedPosition(position, true);
    }

    public void setSelectedPosition(int position, boolean smooth) {
        if (selectedPosition == position) {
            return;
        }
        selectedPosition = position;
        if (verticalGridView != null) {
            if (smooth) {
                verticalGridView.setSelectedPositionSmooth(position);
            } else {
                verticalGridView.setSelectedPosition(position);
            }
        }
    }

    public void setAlignment(int windowAlignOffsetFromTop) {
        if (windowAlignOffsetFromTop >= 0) {
            alignedTop = windowAlignOffsetFromTop;
            applyAlignment();
        }
    }

    /**
     * Unlike leanback's setAlignment, this never calls setItemAlignmentOffsetWithPadding(true), so
     * that setting stays at the grid's default.
     */
    private void applyAlignment() {
        if (verticalGridView != null) {
            verticalGridView.setItemAlignmentOffset(0);
            verticalGridView.setItemAlignmentOffsetPercent(VerticalGridView.ITEM_ALIGN_OFFSET_PERCENT_DISABLED);
            verticalGridView.setWindowAlignmentOffset(alignedTop);
            verticalGridView.setWindowAlignmentOffsetPercent(VerticalGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED);
            verticalGridView.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_NO_EDGE);
        }
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
        VerticalGridView grid = verticalGridView;
        if (grid != null) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                ItemBridgeAdapter.ViewHolder vh = (ItemBridgeAdapter.ViewHolder) grid.getChildViewHolder(grid.getChildAt(i));
                ((RowPresenter) vh.getPresenter()).setRowViewExpanded(vh.getViewHolder(), expand);
            }
        }
    }

    public void setOnItemViewSelectedListener(BaseOnItemViewSelectedListener listener) {
        onItemViewSelectedListener = listener;
        forEachRow(vh -> vh.setOnItemViewSelectedListener(listener));
    }

    public BaseOnItemViewSelectedListener getOnItemViewSelectedListener() {
        return onItemViewSelectedListener;
    }

    /**
     * Here the listener is also applied to rows already on screen. Leanback instead throws
     * IllegalStateException when it is set after the row views have been created.
     */
    public void setOnItemViewClickedListener(BaseOnItemViewClickedListener listener) {
        onItemViewClickedListener = listener;
        forEachRow(vh -> vh.setOnItemViewClickedListener(listener));
    }

    public BaseOnItemViewClickedListener getOnItemViewClickedListener() {
        return onItemViewClickedListener;
    }

    private void forEachRow(java.util.function.Consumer<RowPresenter.ViewHolder> action) {
        VerticalGridView grid = verticalGridView;
        if (grid == null) {
            return;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            action.accept(rowViewHolder((ItemBridgeAdapter.ViewHolder) grid.getChildViewHolder(grid.getChildAt(i))));
        }
    }

    public RowPresenter.ViewHolder getRowViewHolder(int position) {
        VerticalGridView grid = verticalGridView;
        if (grid == null) {
            return null;
        }
        RecyclerView.ViewHolder vh = grid.findViewHolderForAdapterPosition(position);
        return vh == null ? null : rowViewHolder((ItemBridgeAdapter.ViewHolder) vh);
    }
}
