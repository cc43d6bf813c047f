/*
 * Loads network records through a deferred task and keeps an in-memory cache of them, keyed by
 * lower-cased network name. fetchNetworks builds the load. store, lookup and getLogo read and
 * write the shared map, each synchronized on this instance.
 */
package com.symerex.client.connect.core.networks;

import app.content.ContentLoadTask;

import com.symerex.client.connect.core.datasources.PlaybackSourceMapper;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.internal.util.ScalarSynchronousSingle;
import rx.Single;

public final class NetworkCache
{
    public static final int DEFAULT_FLAG;

    /**
     * Ids that differ only in case share one entry here.
     */
    public final HashMap<String, NetworkData> networks = new HashMap<>();

    public final GuideAPI api;

    static
    {
        DEFAULT_FLAG = 0;
    }

    public NetworkCache(final GuideAPI api)
    {
        this.api = api;
    }

    public final Single<NetworkData> fetchNetwork(final String networkId)
    {
        // Wraps the single id in a one-element list so the batch path is reused. The list result
        // is then mapped by PlaybackSourceMapper(13).
        final List<String> networkIdList = new ArrayList<>();

        networkIdList.add(networkId);

        return    (Single) this.fetchNetworks(networkIdList)
                  .map(new PlaybackSourceMapper(13));
    }

    public final Single<List<NetworkData>> fetchNetworks(final List<String> networkIds)
    {
        // An empty id list completes at once with an empty list and never starts the load task.
        if (StringUtils.isEmptyList(networkIds))
        {
            return ScalarSynchronousSingle.create(new ArrayList<>());
        }

        // defer creates the ContentLoadTask again for each subscriber, so nothing runs until
        // subscription.
        return Single.defer((java.util.concurrent.Callable) new ContentLoadTask(1, this, networkIds));
    }

    /** The provider-network sources' name for {@link #fetchNetworks} (raw: they map the list to pages of content). */
    public final Single getNetworks(final List<String> networkIds)
    {
        return fetchNetworks(networkIds);
    }

    public final synchronized ArrayList lookup(final List<String> networkIds)
    {
        // Returns null rather than an empty list while nothing has been stored, so callers can
        // tell an unfilled cache from one with no match.
        if (networks.isEmpty())
        {
            return null;
        }

        final ArrayList result = new ArrayList();

        for (String networkId : networkIds)
        {
            // Ids are matched lower-cased and misses are skipped. For example, requesting [ABC,
            // xyz] with only abc cached yields a one-element list, in request order.
            final NetworkData networkData = networks.get(networkId.toLowerCase());

            if (networkData != null)
            {
                result.add(networkData);
            }
        }

        return result;
    }

    public final synchronized void store(final List<NetworkData> networkDataList)
    {
        for (NetworkData networkData : networkDataList)
        {
            // Records without a network name are not cached. A later record with the same
            // lower-cased name replaces the earlier one.
            if (StringUtils.isNotEmpty(networkData.network))
            {
                final String networkId = networkData.network.toLowerCase();

                networks.put(networkId, networkData);
            }
        }
    }

    /**
     * The first logo of a network already stored, or null when it is not cached or has no image;
     * the id is matched lower-cased, as store() keys it.
     */
    public final synchronized ImageData getLogo(final String networkId)
    {
        final NetworkData networkData = networkId == null ? null : networks.get(networkId.toLowerCase());
        return networkData == null || networkData.images.isEmpty() ? null : networkData.images.get(0);
    }
}
