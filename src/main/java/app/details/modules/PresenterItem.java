/*
 * Pairs a data item with the presenter chosen for it. ModuleAdapter unwraps the item before
 * binding.
 */
package app.details.modules;

import androidx.recyclerview.widget.RecyclerView;

/**
 * used for presenter selection..
 */
public class PresenterItem<DATA, PRESENTER extends ModulePresenter<DATA, ? extends RecyclerView.ViewHolder>> {
    public final DATA item;
    public final PRESENTER presenter;

    public PresenterItem(DATA item, PRESENTER presenter) {
        this.item = item;
        this.presenter = presenter;
    }
}
