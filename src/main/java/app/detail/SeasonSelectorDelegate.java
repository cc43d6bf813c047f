/*
 * Presents the season strip of a series detail page as a horizontal RecyclerView. createViewHolder
 * inflates the season selector layout and its holder configures the inner list; bindItem then
 * takes a SeriesDataSource, builds a SeasonSelectorAdapter from its seasons and wires click
 * handling through SeasonSelectionCallback. The adapter is kept in a field and built only on the
 * first bind, so later binds leave the strip as it was first shown.
 */
package app.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.StringJoiner;
import app.tiles2.SeasonSummary;
import filters.ContentFilter;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.models.SeriesDataSource;
import com.symerex.client.connect.core.util.RecyclerTouchListener;
import com.symerex.client.util.StringUtils;

import app.details.modules.ModuleChangeListener;
import app.details.modules.ModulePresenter;

import java.util.List;

public final class SeasonSelectorDelegate implements ModulePresenter {
    public SeasonSelectorAdapter adapter;
    public ModuleChangeListener callback;

    public static final class SeasonListViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView seasonList;

        public SeasonListViewHolder(View view) {
            super(view);
            AppManager.getAppContext();
            // Entries run left to right in a single row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
            this.seasonList = (RecyclerView) view.findViewById(R.id.detail_season_listview);
            this.seasonList.setLayoutManager(linearLayoutManager);
            // Disabling nested scrolling keeps the inner list from taking part in nested scrolling
            // with the page that holds it.
            this.seasonList.setNestedScrollingEnabled(false);
        }
    }

    @Override // app.details.modules.ModulePresenter
    public final int getLayoutResource() {
        throw null;
    }

    @Override // app.details.modules.ModulePresenter
    public final boolean shouldRestoreState() {
        return false;
    }

    @Override // app.details.modules.ModulePresenter
    public final void onViewAttached(RecyclerView.ViewHolder viewHolder) {
        SeasonListViewHolder seasonListViewHolder = (SeasonListViewHolder) viewHolder;
    }

    @Override // app.details.modules.ModulePresenter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        SeasonListViewHolder seasonListViewHolder = (SeasonListViewHolder) viewHolder;
    }

    @Override // app.details.modules.ModulePresenter
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        return new SeasonListViewHolder(StringJoiner.inflate(viewGroup, R.layout.season_selector, viewGroup, false));
    }

    @Override // app.details.modules.ModulePresenter
    public final void bindItem(Object obj, RecyclerView.ViewHolder viewHolder, Activity activity, ContentFilter filter) {
        SeriesDataSource seriesDataSource = (SeriesDataSource) obj;
        SeasonListViewHolder seasonListViewHolder = (SeasonListViewHolder) viewHolder;
        // Once set, the adapter is not rebuilt by this method, so new data passed to a later bind,
        // or a different holder, does not get a new adapter.
        if (this.adapter == null) {
            List<SeasonSummary> list = seriesDataSource.getSeasons();
            // Without seasons a single non-season entry is shown
            if (StringUtils.isEmpty(list)) {
                // The placeholder has an empty name and isSeason false, so the adapter labels it
                // with the all-episodes title; it is added to the list returned by getSeasons.
                SeasonSummary seasonSummary = new SeasonSummary("");
                seasonSummary.isSeason = false;
                list.add(seasonSummary);
            }
            SeasonSelectorAdapter seasonAdapter = new SeasonSelectorAdapter(list, activity);
            this.adapter = seasonAdapter;
            RecyclerView recyclerView = seasonListViewHolder.seasonList;
            recyclerView.setAdapter(seasonAdapter);
            // Only a strip with two or more entries gets the touch listener; a single season or
            // the placeholder stays without click handling.
            if (list.size() > 1) {
                recyclerView.addOnItemTouchListener(new RecyclerTouchListener(activity, recyclerView, new SeasonSelectionCallback(this)));
            }
        }
    }
}
