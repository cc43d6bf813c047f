// Stand-in for leanback's ItemBridgeAdapter: a RecyclerView adapter over an ObjectAdapter, creating and
// binding each item's view through the presenter its PresenterSelector picks.
package androidx.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemBridgeAdapter extends RecyclerView.Adapter<ItemBridgeAdapter.ViewHolder> {
    public static class AdapterListener {
        public void onAddPresenter(Presenter presenter, int type) {
        }

        public void onCreate(ViewHolder viewHolder) {
        }

        public void onBind(ViewHolder viewHolder) {
        }

        public void onBind(ViewHolder viewHolder, List payloads) {
            onBind(viewHolder);
        }

        public void onUnbind(ViewHolder viewHolder) {
        }

        public void onAttachedToWindow(ViewHolder viewHolder) {
        }

        public void onDetachedFromWindow(ViewHolder viewHolder) {
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final Presenter presenter;
        final Presenter.ViewHolder holder;
        Object item;
        Object extraObject;

        ViewHolder(Presenter presenter, View view, Presenter.ViewHolder holder) {
            super(view);
            this.presenter = presenter;
            this.holder = holder;
        }

        public final Presenter getPresenter() {
            return presenter;
        }

        public final Presenter.ViewHolder getViewHolder() {
            return holder;
        }

        public final Object getItem() {
            return item;
        }

        public final Object getExtraObject() {
            return extraObject;
        }

        public void setExtraObject(Object object) {
            extraObject = object;
        }
    }

    private ObjectAdapter adapter;
    private PresenterSelector presenterSelector;
    private AdapterListener adapterListener;
    private ArrayList<Presenter> presenters = new ArrayList<>();
    private final ObjectAdapter.DataObserver dataObserver = new ObjectAdapter.DataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // Leanback passes the payload on to notifyItemRangeChanged; this stub drops it, so the
            // range is rebound in full.
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // Leanback reports a move with notifyItemMoved; this stub rebinds every item instead.
            notifyDataSetChanged();
        }
    };

    public ItemBridgeAdapter(ObjectAdapter adapter, PresenterSelector presenterSelector) {
        setAdapter(adapter);
        this.presenterSelector = presenterSelector;
    }

    public ItemBridgeAdapter(ObjectAdapter adapter) {
        this(adapter, null);
    }

    public ItemBridgeAdapter() {
    }

    public void setAdapter(ObjectAdapter adapter) {
        if (adapter == this.adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter == null) {
            notifyDataSetChanged();
            return;
        }
        // Unlike leanback, this stub does not copy the ObjectAdapter's hasStableIds onto this
        // adapter, so that setting is left as it was.
        adapter.registerObserver(dataObserver);
        notifyDataSetChanged();
    }

    public void setPresenter(PresenterSelector presenterSelector) {
        this.presenterSelector = presenterSelector;
        notifyDataSetChanged();
    }

    public void setPresenterMapper(ArrayList<Presenter> presenters) {
        this.presenters = presenters;
    }

    public ArrayList<Presenter> getPresenterMapper() {
        return presenters;
    }

    public void clear() {
        setAdapter(null);
    }

    public void setAdapterListener(AdapterListener listener) {
        adapterListener = listener;
    }

    @Override
    public int getItemCount() {
        return adapter != null ? adapter.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        PresenterSelector selector = presenterSelector != null ? presenterSelector : adapter.getPresenterSelector();
        Object item = adapter.get(position);
        Presenter presenter = selector.getPresenter(item);
        int type = presenters.indexOf(presenter);
        if (type < 0) {
            presenters.add(presenter);
            type = presenters.indexOf(presenter);
            if (adapterListener != null) {
                adapterListener.onAddPresenter(presenter, type);
            }
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        return adapter.getId(position);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Presenter presenter = presenters.get(viewType);
        Presenter.ViewHolder presenterVh = presenter.onCreateViewHolder(parent);
        ViewHolder viewHolder = new ViewHolder(presenter, presenterVh.view, presenterVh);
        if (adapterListener != null) {
            adapterListener.onCreate(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Leanback also overrides the payload form of onBindViewHolder and passes the payloads to the
     * presenter and to AdapterListener.onBind(ViewHolder, List); this stub binds without payloads
     * and calls only the one-argument onBind.
     */
    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.item = adapter.get(position);
        viewHolder.presenter.onBindViewHolder(viewHolder.holder, viewHolder.item);
        if (adapterListener != null) {
            adapterListener.onBind(viewHolder);
        }
    }

    @Override
    public final void onViewRecycled(ViewHolder viewHolder) {
        viewHolder.presenter.onUnbindViewHolder(viewHolder.holder);
        if (adapterListener != null) {
            adapterListener.onUnbind(viewHolder);
        }
        viewHolder.item = null;
    }

    @Override
    public final void onViewAttachedToWindow(ViewHolder viewHolder) {
        viewHolder.presenter.onViewAttachedToWindow(viewHolder.holder);
        if (adapterListener != null) {
            adapterListener.onAttachedToWindow(viewHolder);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(ViewHolder viewHolder) {
        viewHolder.presenter.onViewDetachedFromWindow(viewHolder.holder);
        if (adapterListener != null) {
            adapterListener.onDetachedFromWindow(viewHolder);
        }
    }
}
