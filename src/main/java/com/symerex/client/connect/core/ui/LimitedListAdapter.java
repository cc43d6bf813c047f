/*
 * Base adapter that reports at most the first 20 items. limitCount is fixed at construction as
 * min(20, size): 35 items report 20, and 7 report 7. limited is true here, so replacing items
 * changes the count only when it becomes null or when limitCount is updated.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

public abstract class LimitedListAdapter<T> extends BaseAdapter {
    public final Context context;
    public final boolean limited;
    public List<T> items;
    public int limitCount;

    public LimitedListAdapter(FragmentActivity context, List<T> items) {
        this.context = context;
        this.items = items;
        this.limited = true;
        this.limitCount = items == null ? 0 : Math.min(20, items.size());
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : limited ? limitCount : items.size();
    }
}
