/*
 * A RecyclerView adapter that hands view holder creation and binding to ModulePresenters, which a
 * PresenterSelector picks for each item. View types are indexes into two parallel lists, filled
 * lazily in getItemViewType, and onCreateViewHolder looks the presenter up by that index. For
 * presenters whose shouldRestoreState is true, it saves each view's hierarchy state by position
 * when the view is recycled or the adapter is attached. It restores that state on the next bind.
 * Every data change clears the saved states, because positions may have shifted.
 */
package app.details.modules;

import android.view.ViewGroup;

import android.app.Activity;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import filters.ContentFilter;
import selectors.PresenterSelector;
import app.tiles2.TileList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final boolean restoreState = true;
    public final List<?> items;
    /**
     * Kept parallel to presenters: the same index holds a presenter class and the first instance
     * of it that was seen.
     */
    public final ArrayList<Class<? extends ModulePresenter>> presenterClasses = new ArrayList<>();
    public final ArrayList<ModulePresenter> presenters = new ArrayList<>();
    /**
     * A weak reference, so the adapter does not keep the activity alive. bindItem may therefore
     * receive null.
     */
    public final WeakReference<Activity> activityRef;
    public final StateCache savedStates = new StateCache();
    public ContentFilter callback;
    public TileList moduleData;
    public PresenterSelector presenterSelector;

    @SuppressWarnings("rawtypes")
    public ModuleAdapter(Activity activity, ModulePresenter presenter, List<?> items) {
        // Wraps the single presenter, so every item gets the same presenter and view type 0.
        this(items, activity, new SinglePresenterSelector(presenter));
    }

    public ModuleAdapter(List<?> items, Activity activity, PresenterSelector presenterSelector) {
        this.items = items;
        activityRef = new WeakReference<>(activity);
        this.presenterSelector = presenterSelector;
        // Registered at construction, so every notify call clears the saved view states.
        registerAdapterDataObserver(savedStates.observer);
    }

    @Override public final int getItemCount() {
        return items.size();
    }

    @Override public final int getItemViewType(int position) {
        final ModulePresenter presenter = getPresenter(position);
        Class<? extends ModulePresenter> klass = presenter.getClass();
        // For example, if the first item's presenter class is A and the next is B, they get types
        // 0 and 1. A later A instance gets 0, and onCreateViewHolder uses the first A instance.
        int index = presenterClasses.indexOf(klass);
        if (index < 0) {
            presenterClasses.add(klass);
            presenters.add(presenter);
            index = presenterClasses.indexOf(klass);
        }
        return index;
    }

    @Override @SuppressWarnings("unchecked")
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Object data = items.get(position);
        // The presenter is chosen from the wrapped item before it is unwrapped, so a selector can
        // still read PresenterItem.presenter.
        ModulePresenter<Object, RecyclerView.ViewHolder> presenter = presenterSelector.getPresenter(data);

        // unwrap the data of a presenter item
        if (data instanceof PresenterItem)
            data = ((PresenterItem) data).item;

        // create a position-aware callback from the module data when none was set
        ContentFilter filter = this.callback;
        // An explicit callback wins. Without one, a position-aware filter is built from
        // moduleData. With neither, the presenter receives null.
        if (filter == null && this.moduleData != null) {
            filter = new ListFilters.PositionFilter(this.moduleData, position, null);
        }

        presenter.bindItem(data, holder, activityRef.get(), filter);

        if (restoreState && presenter.shouldRestoreState()) {
            // remove makes each saved state restore only once. Keys are positions as strings, such
            // as "3".
            SparseArray<Parcelable> savedState = savedStates.stateMap.remove(Integer.toString(position));
            if (savedState != null)
                holder.itemView.restoreHierarchyState(savedState);
        }
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return presenters.get(viewType).createViewHolder(parent);
    }

    /**
     * Holders may not exist yet at attach time. saveViewState skips the null ones.
     */
    @Override public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // As soon as we attach, save the state of all items.
        for (int i = 0, size = getItemCount(); i < size; ++i) {
            saveViewState(i, recyclerView.findViewHolderForAdapterPosition(i));
        }
    }

    @Override public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        final int pos = holder.getAdapterPosition();
        if (pos >= 0 && pos < getItemCount())
            getPresenter(pos).onViewAttached(holder);
    }

    @Override public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        final int pos = holder.getAdapterPosition();
        // Detaching from the window is reported to the presenter as onViewRecycled.
        if (pos >= 0 && pos < getItemCount())
            getPresenter(pos).onViewRecycled(holder);
    }

    /**
     * The adapter position can be negative after the item has been removed. saveViewState ignores
     * negative positions.
     */
    @Override public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // save the state of the holder's view
        saveViewState(holder.getAdapterPosition(), holder);
    }

    public final ModulePresenter getPresenter(int position) {
        return presenterSelector.getPresenter(items.get(position));
    }

    public final void saveViewState(int pos, RecyclerView.ViewHolder vh) {
        if (restoreState && vh != null && pos >= 0 && pos < getItemCount() && getPresenter(pos).shouldRestoreState()) {
            SparseArray<Parcelable> result = new SparseArray<>();
            vh.itemView.saveHierarchyState(result);
            savedStates.stateMap.put(Integer.toString(pos), result);
        }
    }

    public final void setPresenterSelector(PresenterSelector presenterSelector) {
        // The selector can be set only once. The single-presenter constructor has already set one,
        // so calling this after it throws. SimpleModuleAdapter passes null first for this reason.
        if (this.presenterSelector != null)
            throw new IllegalStateException("PresenterSelector has already been set. Changing is unsupported.");
        this.presenterSelector = presenterSelector;
    }


    /**
     * Holds saved view states by position. Its observer clears them on any structural or content
     * change.
     */
    public final class StateCache {
        public final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                clearStates();
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                clearStates();
            }

            @Override public void onItemRangeInserted(int positionStart, int itemCount) {
                clearStates();
            }

            @Override public void onItemRangeRemoved(int fromPosition, int toPosition) {
                clearStates();
            }

            @Override public void onItemRangeChanged(int fromPosition, int toPosition) {
                clearStates();
            }

            @Override public void onStateRestorationPolicyChanged() {
                clearStates();
            }
        };
        public final HashMap<String, SparseArray<Parcelable>> stateMap = new HashMap<>();

        public final void clearStates() {
            stateMap.clear();
        }
    }

}
