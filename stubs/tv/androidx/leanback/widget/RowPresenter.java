// Stand-in for leanback's RowPresenter: presents a Row, wrapping the row view with its header view when a
// header presenter is set, and tracks the row's selected and expanded state and its item listeners.
package androidx.leanback.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class RowPresenter extends Presenter {
    static class ContainerViewHolder extends Presenter.ViewHolder {
        final ViewHolder rowViewHolder;

        ContainerViewHolder(LinearLayout containerView, ViewHolder rowViewHolder) {
            super(containerView);
            this.rowViewHolder = rowViewHolder;
            if (rowViewHolder.headerViewHolder != null) {
                containerView.addView(rowViewHolder.headerViewHolder.view);
            }
            containerView.addView(rowViewHolder.view);
        }
    }

    public static class ViewHolder extends Presenter.ViewHolder {
        ContainerViewHolder containerViewHolder;
        RowHeaderPresenter.ViewHolder headerViewHolder;
        Row row;
        Object rowObject;
        boolean selected;
        boolean expanded;
        boolean initialized;
        float selectLevel;
        View.OnKeyListener onKeyListener;
        BaseOnItemViewSelectedListener onItemViewSelectedListener;
        BaseOnItemViewClickedListener onItemViewClickedListener;

        public ViewHolder(View view) {
            super(view);
        }

        public final Row getRow() {
            return row;
        }

        public final Object getRowObject() {
            return rowObject;
        }

        public final boolean isExpanded() {
            return expanded;
        }

        public final boolean isSelected() {
            return selected;
        }

        public final float getSelectLevel() {
            return selectLevel;
        }

        public final RowHeaderPresenter.ViewHolder getHeaderViewHolder() {
            return headerViewHolder;
        }

        public final void setActivated(boolean activated) {
            view.setActivated(activated);
        }

        public void setOnKeyListener(View.OnKeyListener keyListener) {
            onKeyListener = keyListener;
        }

        public View.OnKeyListener getOnKeyListener() {
            return onKeyListener;
        }

        public final void setOnItemViewSelectedListener(BaseOnItemViewSelectedListener listener) {
            onItemViewSelectedListener = listener;
        }

        public final BaseOnItemViewSelectedListener getOnItemViewSelectedListener() {
            return onItemViewSelectedListener;
        }

        public final void setOnItemViewClickedListener(BaseOnItemViewClickedListener listener) {
            onItemViewClickedListener = listener;
        }

        public final BaseOnItemViewClickedListener getOnItemViewClickedListener() {
            return onItemViewClickedListener;
        }

        public Presenter.ViewHolder getSelectedItemViewHolder() {
            return null;
        }

        public Object getSelectedItem() {
            return null;
        }
    }

    private RowHeaderPresenter headerPresenter = new RowHeaderPresenter();
    private boolean selectEffectEnabled = true;

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder vh = createRowViewHolder(parent);
        vh.initialized = false;
        Presenter.ViewHolder result;
        if (needsRowContainerView()) {
            // A plain vertical LinearLayout here, where leanback uses its own RowContainerView
            // with a header dock and a select-effect foreground.
            LinearLayout container = new LinearLayout(parent.getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setClipChildren(isClippingChildren());
            if (headerPresenter != null) {
                vh.headerViewHolder = (RowHeaderPresenter.ViewHolder) headerPresenter.onCreateViewHolder(container);
            }
            result = new ContainerViewHolder(container, vh);
            vh.containerViewHolder = (ContainerViewHolder) result;
        } else {
            result = vh;
        }
        initializeRowViewHolder(vh);
        if (!vh.initialized) {
            throw new RuntimeException("super.initializeRowViewHolder() must be called");
        }
        return result;
    }

    protected abstract ViewHolder createRowViewHolder(ViewGroup parent);

    protected boolean isClippingChildren() {
        return false;
    }

    protected void initializeRowViewHolder(ViewHolder vh) {
        vh.initialized = true;
        if (!isClippingChildren() && vh.view instanceof ViewGroup) {
            ((ViewGroup) vh.view).setClipChildren(false);
        }
    }

    public final void setHeaderPresenter(RowHeaderPresenter headerPresenter) {
        this.headerPresenter = headerPresenter;
    }

    public final RowHeaderPresenter getHeaderPresenter() {
        return headerPresenter;
    }

    public final ViewHolder getRowViewHolder(Presenter.ViewHolder holder) {
        if (holder instanceof ContainerViewHolder) {
            return ((ContainerViewHolder) holder).rowViewHolder;
        }
        return (ViewHolder) holder;
    }

    public final void setRowViewExpanded(Presenter.ViewHolder holder, boolean expanded) {
        ViewHolder rowViewHolder = getRowViewHolder(holder);
        rowViewHolder.expanded = expanded;
        onRowViewExpanded(rowViewHolder, expanded);
    }

    public final void setRowViewSelected(Presenter.ViewHolder holder, boolean selected) {
        ViewHolder rowViewHolder = getRowViewHolder(holder);
        rowViewHolder.selected = selected;
        onRowViewSelected(rowViewHolder, selected);
    }

    protected void onRowViewExpanded(ViewHolder vh, boolean expanded) {
        updateHeaderViewVisibility(vh);
    }

    protected void onRowViewSelected(ViewHolder vh, boolean selected) {
        dispatchItemSelectedListener(vh, selected);
        updateHeaderViewVisibility(vh);
        // Jumps the select level straight to 0 or 1, while leanback's onRowViewSelected leaves the
        // level to its callers.
        setSelectLevel(vh, selected ? 1f : 0f);
    }

    @SuppressWarnings("unchecked")
    protected void dispatchItemSelectedListener(ViewHolder vh, boolean selected) {
        if (selected && vh.onItemViewSelectedListener != null) {
            vh.onItemViewSelectedListener.onItemSelected(null, null, vh, vh.getRowObject());
        }
    }

    private void updateHeaderViewVisibility(ViewHolder vh) {
        if (headerPresenter != null && vh.headerViewHolder != null) {
            // Shown whenever the bound row has a HeaderItem, while leanback shows or hides the
            // header by the row's expanded state.
            vh.headerViewHolder.view.setVisibility(vh.row != null && vh.row.getHeaderItem() != null
                    ? View.VISIBLE : View.GONE);
        }
    }

    public final void setSelectLevel(Presenter.ViewHolder vh, float level) {
        ViewHolder rowViewHolder = getRowViewHolder(vh);
        rowViewHolder.selectLevel = level;
        onSelectLevelChanged(rowViewHolder);
    }

    public final float getSelectLevel(Presenter.ViewHolder vh) {
        return getRowViewHolder(vh).selectLevel;
    }

    protected void onSelectLevelChanged(ViewHolder vh) {
        // Only the header is dimmed here, while leanback also dims the row view through its color
        // dimmer and container foreground.
        if (getSelectEffectEnabled() && headerPresenter != null && vh.headerViewHolder != null) {
            headerPresenter.setSelectLevel(vh.headerViewHolder, vh.selectLevel);
        }
    }

    public final void setSelectEffectEnabled(boolean applyDimOnSelect) {
        selectEffectEnabled = applyDimOnSelect;
    }

    public final boolean getSelectEffectEnabled() {
        return selectEffectEnabled;
    }

    public boolean isUsingDefaultSelectEffect() {
        return true;
    }

    final boolean needsRowContainerView() {
        // Only the header presenter decides this here, while leanback also wraps the row when the
        // default select effect is in use and enabled.
        return headerPresenter != null;
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        onBindRowViewHolder(getRowViewHolder(viewHolder), item);
    }

    protected void onBindRowViewHolder(ViewHolder vh, Object item) {
        vh.rowObject = item;
        vh.row = item instanceof Row ? (Row) item : null;
        if (vh.headerViewHolder != null && vh.row != null) {
            headerPresenter.onBindViewHolder(vh.headerViewHolder, item);
        }
        updateHeaderViewVisibility(vh);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onUnbindRowViewHolder(getRowViewHolder(viewHolder));
    }

    protected void onUnbindRowViewHolder(ViewHolder vh) {
        if (vh.headerViewHolder != null) {
            headerPresenter.onUnbindViewHolder(vh.headerViewHolder);
        }
        vh.row = null;
        vh.rowObject = null;
    }

    @Override
    public final void onViewAttachedToWindow(Presenter.ViewHolder holder) {
        onRowViewAttachedToWindow(getRowViewHolder(holder));
    }

    protected void onRowViewAttachedToWindow(ViewHolder vh) {
        if (vh.headerViewHolder != null) {
            headerPresenter.onViewAttachedToWindow(vh.headerViewHolder);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(Presenter.ViewHolder holder) {
        onRowViewDetachedFromWindow(getRowViewHolder(holder));
    }

    protected void onRowViewDetachedFromWindow(ViewHolder vh) {
        if (vh.headerViewHolder != null) {
            headerPresenter.onViewDetachedFromWindow(vh.headerViewHolder);
        }
    }

    public void freeze(ViewHolder holder, boolean freeze) {
    }

    public void setEntranceTransitionState(ViewHolder holder, boolean afterEntrance) {
        if (holder.headerViewHolder != null && holder.headerViewHolder.view.getVisibility() != View.GONE) {
            holder.headerViewHolder.view.setVisibility(afterEntrance ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
