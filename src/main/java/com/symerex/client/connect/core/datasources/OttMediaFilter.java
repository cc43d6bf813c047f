/*
 * Turns a list of recent items and a map of fetched content keyed by ref_id into a stream of
 * content in the order of the recents. For a series, it narrows the series media to the recent
 * item's OTT provider before the content is emitted. It drops content that cannot be played out of
 * home unless the owning source is refresh-only. The list and map are fixed at construction.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ProviderFilter;
import com.symerex.client.connect.core.RecentsHelper;
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.rest.data.MediaData;

import app.playback.PlaybackAccess;
import app.di.DependencyComponent;
import functions.RecordingMapper;
import app.personalization.RecentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public final class OttMediaFilter implements RecordingMapper {
    /**
     * Owner whose refreshOnly flag decides whether the out-of-home check runs.
     */
    public final RecentlyWatchedDataSource dataSource;
    public final List items;
    public final Map dataById;

    public OttMediaFilter(RecentlyWatchedDataSource dataSource, List items, HashMap hashMap) {
        this.dataSource = dataSource;
        this.items = items;
        this.dataById = hashMap;
    }

    @Override
    public final Object call(Object groupObs) {

        // Preserves the order of the recent items.
        RecentlyWatchedDataSource dataSource = this.dataSource;
        List recentData = new ArrayList<>();
        for (RecentItem recent : (List<RecentItem>) this.items) {
            // Each RecentItem points to a ref_id:
            String id = recent.listItem.ref_id;

            // An id missing from the map gives null. isSeries accepts null, and the null check
            // below then skips the item, so recents without fetched data leave no gap.
            ContentData content = (ContentData) dataById.get(id);

            // The series media list is rewritten in place on the shared content object, so the
            // map's entry sees the filtered list too.
            if (isSeries(content)) {
                String ott = recent.listItem.ottProvider;
                filterSeriesToMatchingProvider(content, ott);
            }

            if (content != null) {

                // A refresh-only source keeps every found item; otherwise an item is dropped only
                // when the user is out of home and the content is not available out of home.
                boolean keep = dataSource.refreshOnly;

                // Example: with refreshOnly false, a user at home keeps every item; out of home,
                // only items that OUT_OF_HOME_RECORDINGS says can play are kept.
                if (!keep) {
                    if (!ContentUtils.isUserOutOfHome()) {
                        keep = true;
                    }
                    else if (PlaybackAccess.OUT_OF_HOME_RECORDINGS.canPlayItem(content)) {
                        keep = true;
                    }
                }
                if (keep) {
                    recentData.add(content);
                }
            }
        }

        // Emits in the order of items, not in the map's order.
        return rx.Observable.from(recentData);
    }

    private static boolean isSeries(ContentData content) {
        String refTypeName;
        if (
            content != null &&
            (refTypeName = content.refTypeName) != null &&
            refTypeName.equals("series")
        ) {
            return true;
        }
        return false;
    }

    // Filter series results to match provider:
    private static void filterSeriesToMatchingProvider(ContentData content, String provider) {
        int RECENTS_SERIES_ENABLED = RecentsHelper.recentsCount;
        // Keep only the series media whose media class matches the provider.
        OTTDeeplinkHandler onDemandDeepLinkHandler =
            ((DependencyComponent) AppManager.dependencies).getOttDeeplinkHandler();
        // Needs content.series to be non-null whenever refTypeName is series; a null media list
        // leaves the series untouched.
        List<MediaData> unfilteredSeries = content.series.media;
        if (unfilteredSeries != null) {
            List<MediaData> filteredSeries = new ArrayList<>();
            for (MediaData m : unfilteredSeries) {
                // Compares each media_class with the provider's media class, so every media entry
                // must have a non-null media_class.
                if (m.media_class.equals(onDemandDeepLinkHandler.getMediaClass(provider))) {
                    filteredSeries.add(m);
                }
            }
            ProviderFilter preferred = new ProviderFilter(provider);
            // Boolean.compare orders false before true, so media matching the ProviderFilter move
            // to the end. List.sort is stable, so each group keeps its original order.
            filteredSeries.sort((a, b) -> Boolean.compare(preferred.test(a), preferred.test(b)));
            content.series.media = filteredSeries;
        }
    }
}
