/*
 * Presents a module as a titled row holding a nested horizontal RecyclerView. Each item must be a
 * ModuleData. Its adapter is built once, at construction, and attached to the nested list on every
 * bind. The title is shown only when it is not empty, and is hidden with GONE otherwise.
 */
package app.ui.rows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.util.StringUtils;

import app.detail.EpisodeListAdapter;

import filters.ContentFilter;

import app.callbacks.StringJoiner;

import app.details.modules.ModuleAdapter;
import app.details.modules.ModulePresenter;

import java.util.ArrayList;

public final class ListModuleAdapter implements ModulePresenter {
    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new ModuleViewHolder(StringJoiner.inflate(parent, R.layout.module_horizontal_list, parent, false));
    }

    @Override
    public final void bindItem(Object item, RecyclerView.ViewHolder viewHolder, Activity context, ContentFilter filter) {
        // Both casts throw ClassCastException if the item or holder is of another type.
        ModuleData module = (ModuleData) item;
        ModuleViewHolder holder = (ModuleViewHolder) viewHolder;
        if (StringUtils.isNotEmpty(module.title)) {
            holder.titleView.setText(module.title);
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        // On a reused holder, this replaces the adapter left by the previous module.
        holder.recyclerView.setAdapter(module.adapter);
    }

    @Override
    public final boolean shouldRestoreState() {
        return true;
    }

    @Override
    public final void onViewAttached(RecyclerView.ViewHolder holder)
    {
        ModuleViewHolder moduleHolder = (ModuleViewHolder) holder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        ModuleViewHolder moduleHolder = (ModuleViewHolder) holder;
    }

    @Override
    public final int getLayoutResource() {
        throw null;
    }

    public static final class ModuleViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView recyclerView;
        /**
         * Field initializers run after super(itemView) has set itemView, so findViewById here
         * searches the inflated row.
         */
        public final TextView titleView = (TextView) itemView.findViewById(R.id.module_title);

        public ModuleViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.listrow_recyclerview);
            // Marks the nested list's size as not fixed, so it re-measures when its content
            // changes.
            recyclerView.setHasFixedSize(false);
            itemView.getContext();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
            // The manager is created vertical and then switched, so the row ends up scrolling
            // horizontally.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    public static final class ModuleData {
        public final String title;
        public final ModuleAdapter adapter;

        public ModuleData(ArrayList items, String title, EpisodeListAdapter delegateAdapter, Activity activity) {
            this.title = title;
            // The adapter is created once per ModuleData, wrapping the episode adapter and the
            // item list. Rebinding the same module reuses it rather than rebuilding it.
            this.adapter = new ModuleAdapter(activity, delegateAdapter, items);
        }
    }
}
