package app.details.modules;

import android.app.Activity;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import filters.ContentFilter;
import listfilters.ListFilters;
import selectors.PresenterSelector;
import app.tiles2.TileList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter that picks a presenter per item and keeps view state per position while the data stays
 * unchanged.
 */
public class ModuleAdapter extends RecyclerView.Adapter<RecyclerView.y_2> {
    public final boolean restoreState = true;
    public final List<?> items;
    public final ArrayList<Class<? extends ModulePresenter>> presenterClasses = new ArrayList<>();
    public final ArrayList<ModulePresenter> presenters = new ArrayList<>();
    public final WeakReference<Activity> activityRef;
    public final StateCache savedStates = new StateCache();
    public ContentFilter callback;
    public TileList moduleData;
    public PresenterSelector presenterSelector;

    @SuppressWarnings("rawtypes")
    public ModuleAdapter(Activity activity, ModulePresenter presenter, List<?> items) {
        this(items, activity, new SinglePresenterSelector(presenter));
    }

    public ModuleAdapter(List<?> items, Activity activity, PresenterSelector presenterSelector) {
        this.items = items;
        activityRef = new WeakReference<>(activity);
        this.presenterSelector = presenterSelector;
        // Any data change clears all saved states, because they are keyed by position and would no
        // longer match.
        a.registerObserver(savedStates.observer);
    }

    @Override public final int b() {
        return items.size();
    }

    /**
     * The view type is the index of the presenter's class, and one presenter instance per class is
     * kept to create holders.
     */
    @Override public final int d(int position) {
        final ModulePresenter presenter = getPresenter(position);
        Class<? extends ModulePresenter> klass = presenter.getClass();
        int index = presenterClasses.indexOf(klass);
        if (index < 0) {
            presenterClasses.add(klass);
            presenters.add(presenter);
            index = presenterClasses.indexOf(klass);
        }
        return index;
    }

    @Override @SuppressWarnings("unchecked")
    public final void h(final int position, final RecyclerView.y_2 holder) {
        Object data = items.get(position);
        ModulePresenter<Object, RecyclerView.y_2> presenter = presenterSelector.getPresenter(data);

        // unwrap the data of a presenter item
        if (data instanceof PresenterItem)
            data = ((PresenterItem) data).item;

        // create a position-aware callback from the module data when none was set
        if (this.callback == null && this.moduleData != null) {
            this.callback = new ListFilters.PositionFilter(this.moduleData, position, null);
        }

        presenter.bindItem(data, holder, activityRef.get(), this.callback);

        if (restoreState && presenter.shouldRestoreState()) {
            // Each saved state is removed once restored, so it is applied at most once.
            SparseArray<Parcelable> savedState = savedStates.stateMap.remove(Integer.toString(position));
            if (savedState != null)
                holder.a.restoreHierarchyState(savedState);
        }
    }

    @Override public final RecyclerView.y_2 j(RecyclerView parent, int viewType) {
        return presenters.get(viewType).createViewHolder(parent);
    }

    @Override public final void k(RecyclerView recyclerView) {
        // As soon as we attach, save the state of all items.
        for (int i = 0, size = b(); i < size; ++i) {
            saveViewState(i, recyclerView.S(i));
        }
    }

    @Override public final void m(RecyclerView.y_2 holder) {
        final int pos = holder.V();
        // Holders with no valid position, or a position past the data end, are ignored.
        if (pos >= 0 && pos < b())
            getPresenter(pos).onViewAttached(holder);
    }

    @Override public final void n(RecyclerView.y_2 holder) {
        final int pos = holder.V();
        if (pos >= 0 && pos < b())
            getPresenter(pos).onViewRecycled(holder);
    }

    @Override public final void o(RecyclerView.y_2 holder) {
        // save the state of the holder's view
        saveViewState(holder.V(), holder);
    }

    public final ModulePresenter getPresenter(int position) {
        return presenterSelector.getPresenter(items.get(position));
    }

    /**
     * Saves only for valid positions whose presenter asks for state restore.
     */
    public final void saveViewState(int pos, RecyclerView.y_2 vh) {
        if (restoreState && vh != null && pos >= 0 && pos < b() && getPresenter(pos).shouldRestoreState()) {
            SparseArray<Parcelable> result = new SparseArray<>();
            vh.a.saveHierarchyState(result);
            savedStates.stateMap.put(Integer.toString(pos), result);
        }
    }

    public final void setPresenterSelector(PresenterSelector presenterSelector) {
        if (this.presenterSelector != null)
            throw new IllegalStateException("PresenterSelector has already been set. Changing is unsupported.");
        this.presenterSelector = presenterSelector;
    }


    /**
     * Per-position saved view states, cleared on any adapter data change.
     */
    public final class StateCache {
        public final RecyclerView.f_2 observer = new RecyclerView.f_2() {
            @Override public void a() {
                clearStates();
            }

            @Override public void c(Object payload, int positionStart, int itemCount) {
                clearStates();
            }

            @Override public void d(int positionStart, int itemCount) {
                clearStates();
            }

            @Override public void f(int fromPosition, int toPosition) {
                clearStates();
            }

            @Override public void e(int fromPosition, int toPosition) {
                clearStates();
            }

            @Override public void b() {
                clearStates();
            }
        };
        public final HashMap<String, SparseArray<Parcelable>> stateMap = new HashMap<>();

        public final void clearStates() {
            stateMap.clear();
        }
    }

}
