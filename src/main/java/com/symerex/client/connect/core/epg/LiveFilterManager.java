/*
 * Keeps one shared set of EPG live filters: the selected filter, an enabled flag and
 * favorites-only mode, with registered listeners told of changes. Filters are parsed lazily with
 * Gson from the client config key tv_live_filters and cached. A filter is selected by matching its
 * display name. FavoritesManager stores the favorites-only state; this class passes calls to it
 * and notifies listeners.
 */
package com.symerex.client.connect.core.epg;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.favorites.FavoritesManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.util.StringUtils;
import app.di.DependencyComponent;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Manages the selected filter for the EPG channel list
 */
public final class LiveFilterManager {
    public static LiveFilterManager instance;

    /**
     * Keeps listeners in the order they were added and ignores duplicates. Each entry is cast to
     * FilterListener when notified.
     */
    public final LinkedHashSet listeners = new LinkedHashSet<>();
    public final FavoritesManager favorites;

    public List<LiveFilter> filters = Collections.emptyList();
    public LiveFilter selectedFilter;

    public boolean enabled;

    public LiveFilterManager() {
        favorites = ((DependencyComponent) AppManager.dependencies).getFavoritesManager();
    }

    public interface FilterListener {
        void onFilterChanged();

        void onFavoritesChanged();
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    synchronized public static LiveFilterManager getInstance() {
        if (instance == null) {
            instance = new LiveFilterManager();
        }

        return instance;
    }

    public void setEnabled(boolean enable) {
        // Listeners hear of a change only when the value actually changes; setting the same value
        // again notifies no one.
        boolean enableChanged = (this.enabled != enable);
        this.enabled = enable;
        if (enableChanged) {
            for (Object listener : listeners) {
                FilterListener listenerCast = (FilterListener) listener;
                listenerCast.onFilterChanged();
            }
        }
    }

    public List<LiveFilter> getFilters() {
        // Parsing is tried again on every call while the list is empty, so a missing or failed
        // config is retried each time.
        if (StringUtils.isEmpty(filters)) {
            try {
                final String filtersString = CoreServices.getClientConfig().getString("tv_live_filters");
                if (StringUtils.hasText(filtersString)) {
                    Type liveFilterType = new LiveFilterListToken().getType();
                    filters = new Gson().fromJson(filtersString, liveFilterType);
                }
            } catch (IllegalStateException | JsonSyntaxException ise) {
                EventLogger.getInstance().logError("f0", "Failed to load filters for Live/EPG with error: " + ise.getMessage());
            }
        }
        return filters;
    }

    /**
     * Searches in list order and ignores case, so the first filter whose display name matches
     * wins. With no match the selection becomes null. Listeners are not notified.
     */
    public void selectFilter(String id) {
        Iterator<LiveFilter> iter = getFilters().iterator();

        LiveFilter filter;
        do {
            if (!iter.hasNext()) {
                selectedFilter = null;
                return;
            }

            filter = iter.next();
        } while (!filter.display_name.equalsIgnoreCase(id));

        selectedFilter = filter;
    }

    public boolean isFavoritesOnly() {
         return favorites.isFavoriteModeActive();
    }

    /**
     * Listeners are notified on every call, even when the mode does not change.
     */
    public void setFavoritesOnly(boolean favoritesOnlyActive) {
        EventLogger.getInstance().logDebug("Favorites", "Set Favorites Only Mode: "+favoritesOnlyActive);
        favorites.setFavoriteOnlyMode(favoritesOnlyActive);

        for(Object listenerObj : listeners) {
            ((FilterListener) listenerObj).onFavoritesChanged();
        }
    }
}
