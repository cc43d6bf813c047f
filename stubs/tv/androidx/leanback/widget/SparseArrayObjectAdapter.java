// Stand-in for leanback's SparseArrayObjectAdapter: items kept in key order, each under an int key.
package androidx.leanback.widget;

import android.util.SparseArray;

public class SparseArrayObjectAdapter extends ObjectAdapter {
    private final SparseArray<Object> items = new SparseArray<>();

    public SparseArrayObjectAdapter(PresenterSelector presenterSelector) {
        super(presenterSelector);
    }

    public SparseArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    public SparseArrayObjectAdapter() {
        super();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object get(int position) {
        return items.valueAt(position);
    }

    public int indexOf(Object item) {
        return items.indexOfValue(item);
    }

    public int indexOf(int key) {
        return items.indexOfKey(key);
    }

    public void notifyArrayItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    public void set(int key, Object item) {
        int index = items.indexOfKey(key);
        if (index >= 0) {
            if (items.valueAt(index) != item) {
                items.setValueAt(index, item);
                notifyItemRangeChanged(index, 1);
            }
        } else {
            items.append(key, item);
            index = items.indexOfKey(key);
            notifyItemRangeInserted(index, 1);
        }
    }

    public void clear(int key) {
        int index = items.indexOfKey(key);
        if (index >= 0) {
            items.removeAt(index);
            notifyItemRangeRemoved(index, 1);
        }
    }

    public void clear() {
        int itemCount = items.size();
        if (itemCount == 0) {
            return;
        }
        items.clear();
        notifyItemRangeRemoved(0, itemCount);
    }

    public Object lookup(int key) {
        return items.get(key);
    }

    @Override
    public boolean isImmediateNotifySupported() {
        return true;
    }
}
