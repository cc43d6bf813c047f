/*
 * Finds SearchView's internal child views by the name of their android:id resource, resolving each
 * name to an id at runtime with Resources.getIdentifier.
 */
package com.symerex.client.connect.core.ui;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.widget.SearchView;

public final class SearchViewHelper {

    public final SearchView searchView;
    public final SparseArray<View> viewCache = new SparseArray<>();

    public SearchViewHelper(SearchView searchView) {
        this.searchView = searchView;
    }

    public final <T extends View> T findViewByName(String name) {
        Resources resources = searchView.getContext().getResources();
        int id = resources.getIdentifier("android:id/".concat(name), null, null);
        // A name that is not found resolves to id 0, and the method returns null.
        if (id == 0) {
            return null;
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = searchView.findViewById(id);
        }
        // The cast is unchecked. If T does not match the real view type, a ClassCastException
        // surfaces at the call site.
        return (T) view;
    }
}
