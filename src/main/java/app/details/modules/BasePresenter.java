package app.details.modules;

import androidx.recyclerview.widget.RecyclerView;

/**
 * base presenter for module adapter presenters
 *
 * @param <M>  data type
 * @param <VH> view holder
 */
public abstract class BasePresenter<M, VH extends RecyclerView.ViewHolder> implements ModulePresenter<M, VH> {
    @Override public void onViewRecycled(VH holder) {

    }

    @Override public final void onViewAttached(VH holder) {

    }

    /**
     * Final, so presenters built on this class never save or restore view state.
     */
    @Override public final boolean shouldRestoreState() {
        return false;
    }

    @Override public int getLayoutResource() {
        return -1;
    }
}
