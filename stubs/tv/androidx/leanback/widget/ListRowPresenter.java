// Stand-in for leanback's ListRowPresenter: presents a ListRow as a HorizontalGridView of its items, zooms the
// focused item, and tells the row's listeners of item selection and clicks.
package androidx.leanback.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class ListRowPresenter extends RowPresenter {
    private static final int DEFAULT_RECYCLED_POOL_SIZE = 24;

    public static class ViewHolder extends RowPresenter.ViewHolder {
        final ListRowPresenter listRowPresenter;
        final HorizontalGridView gridView;
        final ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter();

        public ViewHolder(View rootView, HorizontalGridView gridView, ListRowPresenter p) {
            super(rootView);
            this.gridView = gridView;
            this.listRowPresenter = p;
        }

        public final ListRowPresenter getListRowPresenter() {
            return listRowPresenter;
        }

        public final HorizontalGridView getGridView() {
            return gridView;
        }

        public final ItemBridgeAdapter getBridgeAdapter() {
            return itemBridgeAdapter;
        }

        public int getSelectedPosition() {
            return gridView.getSelectedPosition();
        }

        public Presenter.ViewHolder getItemViewHolder(int position) {
            RecyclerView.ViewHolder ibvh = gridView.findViewHolderForAdapterPosition(position);
            return ibvh == null ? null : ((ItemBridgeAdapter.ViewHolder) ibvh).getViewHolder();
        }

        @Override
        public Presenter.ViewHolder getSelectedItemViewHolder() {
            return getItemViewHolder(getSelectedPosition());
        }

        @Override
        public Object getSelectedItem() {
            RecyclerView.ViewHolder ibvh = gridView.findViewHolderForAdapterPosition(getSelectedPosition());
            return ibvh == null ? null : ((ItemBridgeAdapter.ViewHolder) ibvh).getItem();
        }
    }

    private final int focusZoomFactor;
    private final boolean useFocusDimmer;
    private int numRows = 1;
    private int rowHeight;
    private final HashMap<Presenter, Integer> recycledPoolSize = new HashMap<>();

    public ListRowPresenter() {
        this(FocusHighlight.ZOOM_FACTOR_MEDIUM);
    }

    public ListRowPresenter(int focusZoomFactor) {
        this(focusZoomFactor, false);
    }

    public ListRowPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        this.focusZoomFactor = focusZoomFactor;
        this.useFocusDimmer = useFocusDimmer;
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public final int getFocusZoomFactor() {
        return focusZoomFactor;
    }

    public final boolean isFocusDimmerUsed() {
        return useFocusDimmer;
    }

    /**
     * Leanback applies this size to the row's recycled view pool when a presenter's view type is
     * first added; this stub only stores it, because its adapter listener does not override
     * onAddPresenter.
     */
    public void setRecycledPoolSize(Presenter presenter, int size) {
        recycledPoolSize.put(presenter, size);
    }

    public int getRecycledPoolSize(Presenter presenter) {
        Integer size = recycledPoolSize.get(presenter);
        return size != null ? size : DEFAULT_RECYCLED_POOL_SIZE;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        LinearLayout rowView = new LinearLayout(parent.getContext());
        rowView.setOrientation(LinearLayout.VERTICAL);
        HorizontalGridView gridView = new HorizontalGridView(parent.getContext());
        gridView.setClipToPadding(false);
        // Leanback gives each of the numRows rows this height; here it becomes the height of the
        // whole grid.
        rowView.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                rowHeight != 0 ? rowHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(rowView, gridView, this);
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        final ViewHolder rowViewHolder = (ViewHolder) holder;
        rowViewHolder.gridView.setNumRows(numRows);
        rowViewHolder.itemBridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
            @Override
            public void onCreate(final ItemBridgeAdapter.ViewHolder viewHolder) {
                final View view = viewHolder.getViewHolder().view;
                final View.OnFocusChangeListener previous = view.getOnFocusChangeListener();
                // Leanback animates the zoom over a short duration; this stub sets the scale at
                // once.
                view.setOnFocusChangeListener((v, hasFocus) -> {
                    float scale = hasFocus ? zoomScale(focusZoomFactor) : 1f;
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                    if (previous != null) {
                        previous.onFocusChange(v, hasFocus);
                    }
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBind(final ItemBridgeAdapter.ViewHolder viewHolder) {
                if (rowViewHolder.getOnItemViewClickedListener() != null) {
                    viewHolder.getPresenter().setOnClickListener(viewHolder.getViewHolder(), v -> {
                        BaseOnItemViewClickedListener listener = rowViewHolder.getOnItemViewClickedListener();
                        if (listener != null) {
                            listener.onItemClicked(viewHolder.getViewHolder(), viewHolder.getItem(),
                                    rowViewHolder, rowViewHolder.getRow());
                        }
                    });
                }
            }

            @Override
            public void onUnbind(ItemBridgeAdapter.ViewHolder viewHolder) {
                if (rowViewHolder.getOnItemViewClickedListener() != null) {
                    viewHolder.getPresenter().setOnClickListener(viewHolder.getViewHolder(), null);
                }
            }
        });
        rowViewHolder.gridView.setOnChildSelectedListener((parent, view, position, id) ->
                selectChildView(rowViewHolder, view));
    }

    private static float zoomScale(int zoomFactor) {
        switch (zoomFactor) {
            case FocusHighlight.ZOOM_FACTOR_XSMALL:
                return 1.04f;
            case FocusHighlight.ZOOM_FACTOR_SMALL:
                return 1.06f;
            case FocusHighlight.ZOOM_FACTOR_MEDIUM:
                return 1.10f;
            case FocusHighlight.ZOOM_FACTOR_LARGE:
                return 1.14f;
            default:
                return 1f;
        }
    }

    @SuppressWarnings("unchecked")
    void selectChildView(ViewHolder rowViewHolder, View view) {
        BaseOnItemViewSelectedListener listener = rowViewHolder.getOnItemViewSelectedListener();
        if (!rowViewHolder.isSelected() || listener == null) {
            return;
        }
        if (view != null) {
            ItemBridgeAdapter.ViewHolder ibh = (ItemBridgeAdapter.ViewHolder) rowViewHolder.gridView.getChildViewHolder(view);
            listener.onItemSelected(ibh.getViewHolder(), ibh.getItem(), rowViewHolder, rowViewHolder.getRow());
        } else {
            listener.onItemSelected(null, null, rowViewHolder, rowViewHolder.getRow());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void dispatchItemSelectedListener(RowPresenter.ViewHolder holder, boolean selected) {
        ViewHolder vh = (ViewHolder) holder;
        RecyclerView.ViewHolder ibvh = vh.gridView.findViewHolderForAdapterPosition(vh.gridView.getSelectedPosition());
        if (ibvh == null) {
            super.dispatchItemSelectedListener(holder, selected);
            return;
        }
        if (selected && holder.getOnItemViewSelectedListener() != null) {
            ItemBridgeAdapter.ViewHolder itemViewHolder = (ItemBridgeAdapter.ViewHolder) ibvh;
            holder.getOnItemViewSelectedListener().onItemSelected(itemViewHolder.getViewHolder(),
                    itemViewHolder.getItem(), vh, vh.getRow());
        }
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        ViewHolder vh = (ViewHolder) holder;
        ListRow rowItem = (ListRow) item;
        vh.itemBridgeAdapter.setAdapter(rowItem.getAdapter());
        vh.gridView.setAdapter(vh.itemBridgeAdapter);
        vh.gridView.setContentDescription(rowItem.getContentDescription());
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        ViewHolder vh = (ViewHolder) holder;
        vh.gridView.setAdapter(null);
        vh.itemBridgeAdapter.clear();
        super.onUnbindRowViewHolder(holder);
    }

    @Override
    public final boolean isUsingDefaultSelectEffect() {
        return false;
    }

    @Override
    protected void onSelectLevelChanged(RowPresenter.ViewHolder holder) {
        super.onSelectLevelChanged(holder);
        if (useFocusDimmer) {
            ViewHolder vh = (ViewHolder) holder;
            // Leanback dims the row's item views with a color overlay as the select level falls;
            // this stub fades the whole grid instead, from alpha 0.5 at level 0 to 1 at level 1.
            vh.gridView.setAlpha(0.5f + 0.5f * vh.getSelectLevel());
        }
    }
}
