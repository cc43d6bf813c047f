// Stand-in for leanback's Presenter: creates a view for an item and binds the item to it.
package androidx.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Presenter {
    private Map<Class<?>, Object> facets;

    public static class ViewHolder {
        public final View view;
        private Map<Class<?>, Object> facets;

        public ViewHolder(View view) {
            this.view = view;
        }

        public final Object getFacet(Class<?> facetClass) {
            return facets == null ? null : facets.get(facetClass);
        }

        public final void setFacet(Class<?> facetClass, Object facetImpl) {
            if (facets == null) {
                facets = new HashMap<>();
            }
            facets.put(facetClass, facetImpl);
        }
    }

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder viewHolder, Object item);

    public void onBindViewHolder(ViewHolder viewHolder, Object item, List<Object> payloads) {
        onBindViewHolder(viewHolder, item);
    }

    public abstract void onUnbindViewHolder(ViewHolder viewHolder);

    public void onViewAttachedToWindow(ViewHolder holder) {
    }

    public void onViewDetachedFromWindow(ViewHolder holder) {
    }

    public void setOnClickListener(ViewHolder holder, View.OnClickListener listener) {
        holder.view.setOnClickListener(listener);
    }

    public final Object getFacet(Class<?> facetClass) {
        return facets == null ? null : facets.get(facetClass);
    }

    public final void setFacet(Class<?> facetClass, Object facetImpl) {
        if (facets == null) {
            facets = new HashMap<>();
        }
        facets.put(facetClass, facetImpl);
    }
}
