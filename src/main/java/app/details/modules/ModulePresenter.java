package app.details.modules;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import filters.ContentFilter;

/**
 * This presenter is responsible for creating a holder and populating data
 */
public interface ModulePresenter<M, VH extends RecyclerView.ViewHolder> {
    VH createViewHolder(ViewGroup parent);

    void onViewRecycled(VH holder);

    void onViewAttached(VH holder);

    /**
     * True when the adapter should save and restore this item's view state.
     */
    boolean shouldRestoreState();

    void bindItem(M item, VH holder, Activity activity, ContentFilter callback);

    /**
     * Integer resource for the column count, or -1 for one column.
     */
    int getLayoutResource();
}
