// Stand-in for leanback's ObjectAdapter: a list of items with a presenter selector, telling observers of
// each change.
package androidx.leanback.widget;

import java.util.ArrayList;

public abstract class ObjectAdapter {
    public static final int NO_ID = -1;

    public abstract static class DataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemMoved(int fromPosition, int toPosition) {
            onChanged();
        }
    }

    private final ArrayList<DataObserver> observers = new ArrayList<>();
    private PresenterSelector presenterSelector;
    private boolean hasStableIds;

    public ObjectAdapter(PresenterSelector presenterSelector) {
        setPresenterSelector(presenterSelector);
    }

    public ObjectAdapter(Presenter presenter) {
        setPresenterSelector(new SinglePresenterSelector(presenter));
    }

    public ObjectAdapter() {
    }

    public final void setPresenterSelector(PresenterSelector presenterSelector) {
        if (presenterSelector == null) {
            throw new IllegalArgumentException("Presenter selector must not be null");
        }
        boolean update = this.presenterSelector != null;
        this.presenterSelector = presenterSelector;
        if (update) {
            notifyChanged();
        }
    }

    public final PresenterSelector getPresenterSelector() {
        return presenterSelector;
    }

    public final void registerObserver(DataObserver observer) {
        // Leanback's observable throws on a null or already registered observer; this stub accepts
        // both, so an observer added twice hears every change twice.
        observers.add(observer);
    }

    public final void unregisterObserver(DataObserver observer) {
        // Leanback throws when the observer was never registered; here that does nothing.
        observers.remove(observer);
    }

    public final void unregisterAllObservers() {
        observers.clear();
    }

    public final Presenter getPresenter(Object item) {
        if (presenterSelector == null) {
            throw new IllegalStateException("Presenter selector must not be null");
        }
        return presenterSelector.getPresenter(item);
    }

    public abstract int size();

    public abstract Object get(int position);

    public long getId(int position) {
        return NO_ID;
    }

    public final void setHasStableIds(boolean hasStableIds) {
        this.hasStableIds = hasStableIds;
    }

    public final boolean hasStableIds() {
        return hasStableIds;
    }

    public boolean isImmediateNotifySupported() {
        return false;
    }

    protected final void notifyChanged() {
        // Leanback tells observers in reverse order of registration; this stub tells them
        // first-registered first, iterating over a copy so an observer may unregister during the
        // call.
        for (DataObserver o : new ArrayList<>(observers)) {
            o.onChanged();
        }
    }

    public final void notifyItemRangeChanged(int positionStart, int itemCount) {
        for (DataObserver o : new ArrayList<>(observers)) {
            o.onItemRangeChanged(positionStart, itemCount);
        }
    }

    public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        for (DataObserver o : new ArrayList<>(observers)) {
            o.onItemRangeChanged(positionStart, itemCount, payload);
        }
    }

    protected final void notifyItemRangeInserted(int positionStart, int itemCount) {
        for (DataObserver o : new ArrayList<>(observers)) {
            o.onItemRangeInserted(positionStart, itemCount);
        }
    }

    protected final void notifyItemRangeRemoved(int positionStart, int itemCount) {
        for (DataObserver o : new ArrayList<>(observers)) {
            o.onItemRangeRemoved(positionStart, itemCount);
        }
    }

    protected final void notifyItemMoved(int fromPosition, int toPosition) {
        for (DataObserver o : new ArrayList<>(observers)) {
            o.onItemMoved(fromPosition, toPosition);
        }
    }
}
