// Stand-in for leanback's VerticalGridPresenter: presents an ObjectAdapter as a VerticalGridView with a set
// number of columns, telling its listeners of item selection and clicks.
package androidx.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public class VerticalGridPresenter extends Presenter {
    public static class ViewHolder extends Presenter.ViewHolder {
        final ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter();
        final VerticalGridView gridView;
        boolean initialized;

        public ViewHolder(VerticalGridView view) {
            super(view);
            gridView = view;
        }

        public VerticalGridView getGridView() {
            return gridView;
        }
    }

    private final int focusZoomFactor;
    private final boolean useFocusDimmer;
    private int numColumns = -1;
    private boolean shadowEnabled = true;
    private OnItemViewSelectedListener onItemViewSelectedListener;
    private OnItemViewClickedListener onItemViewClickedListener;

    public VerticalGridPresenter() {
        this(FocusHighlight.ZOOM_FACTOR_LARGE);
    }

    public VerticalGridPresenter(int focusZoomFactor) {
        this(focusZoomFactor, true);
    }

    public VerticalGridPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        this.focusZoomFactor = focusZoomFactor;
        this.useFocusDimmer = useFocusDimmer;
    }

    public void setNumberOfColumns(int numColumns) {
        if (numColumns < 0) {
            throw new IllegalArgumentException("Invalid number of columns");
        }
        this.numColumns = numColumns;
    }

    public int getNumberOfColumns() {
        return numColumns;
    }

    /**
     * Only stored here; leanback also uses this flag to decide whether the grid's items get
     * shadows.
     */
    public final void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public final boolean getShadowEnabled() {
        return shadowEnabled;
    }

    public final int getFocusZoomFactor() {
        return focusZoomFactor;
    }

    public final boolean isFocusDimmerUsed() {
        return useFocusDimmer;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder vh = createGridViewHolder(parent);
        vh.initialized = false;
        initializeGridViewHolder(vh);
        if (!vh.initialized) {
            throw new RuntimeException("super.initializeGridViewHolder() must be called");
        }
        return vh;
    }

    /**
     * Builds the grid view in code at full size in both directions; leanback inflates it from its
     * own grid layout resource instead.
     */
    protected ViewHolder createGridViewHolder(ViewGroup parent) {
        VerticalGridView gridView = new VerticalGridView(parent.getContext());
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(gridView);
    }

    protected void initializeGridViewHolder(final ViewHolder vh) {
        if (numColumns == -1) {
            throw new IllegalStateException("Number of columns must be set");
        }
        vh.getGridView().setNumColumns(numColumns);
        vh.initialized = true;
        // Any zoom factor other than none gives the same 1.1 scale here, set at once when focus
        // changes, and useFocusDimmer is never read; leanback animates a zoom sized by the chosen
        // factor and dims unfocused items when the dimmer is on.
        final float scale = focusZoomFactor == FocusHighlight.ZOOM_FACTOR_NONE ? 1f : 1.1f;
        vh.itemBridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
            @Override
            public void onCreate(ItemBridgeAdapter.ViewHolder itemViewHolder) {
                final View view = itemViewHolder.getViewHolder().view;
                final View.OnFocusChangeListener previous = view.getOnFocusChangeListener();
                view.setOnFocusChangeListener((v, hasFocus) -> {
                    v.setScaleX(hasFocus ? scale : 1f);
                    v.setScaleY(hasFocus ? scale : 1f);
                    if (previous != null) {
                        previous.onFocusChange(v, hasFocus);
                    }
                });
            }

            @Override
            public void onBind(final ItemBridgeAdapter.ViewHolder itemViewHolder) {
                if (onItemViewClickedListener != null) {
                    itemViewHolder.getViewHolder().view.setOnClickListener(v -> {
                        if (onItemViewClickedListener != null) {
                            onItemViewClickedListener.onItemClicked(itemViewHolder.getViewHolder(),
                                    itemViewHolder.getItem(), null, null);
                        }
                    });
                }
            }

            @Override
            public void onUnbind(ItemBridgeAdapter.ViewHolder itemViewHolder) {
                if (onItemViewClickedListener != null) {
                    itemViewHolder.getViewHolder().view.setOnClickListener(null);
                }
            }
        });
        vh.getGridView().setOnChildSelectedListener((parent, view, position, id) -> {
            if (onItemViewSelectedListener == null) {
                return;
            }
            ItemBridgeAdapter.ViewHolder ibh = view == null ? null
                    : (ItemBridgeAdapter.ViewHolder) vh.getGridView().getChildViewHolder(view);
            if (ibh == null) {
                onItemViewSelectedListener.onItemSelected(null, null, null, null);
            } else {
                onItemViewSelectedListener.onItemSelected(ibh.getViewHolder(), ibh.getItem(), null, null);
            }
        });
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ViewHolder vh = (ViewHolder) viewHolder;
        vh.itemBridgeAdapter.setAdapter((ObjectAdapter) item);
        vh.getGridView().setAdapter(vh.itemBridgeAdapter);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ViewHolder vh = (ViewHolder) viewHolder;
        vh.itemBridgeAdapter.setAdapter(null);
        vh.getGridView().setAdapter(null);
    }

    public final void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        onItemViewSelectedListener = listener;
    }

    public final OnItemViewSelectedListener getOnItemViewSelectedListener() {
        return onItemViewSelectedListener;
    }

    public final void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        onItemViewClickedListener = listener;
    }

    public final OnItemViewClickedListener getOnItemViewClickedListener() {
        return onItemViewClickedListener;
    }
}
