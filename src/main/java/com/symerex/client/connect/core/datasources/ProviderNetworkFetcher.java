/*
 * Handles the navigator list returned for the provider-network facet. It copies the entry names of
 * each matching navigator into the owning ProviderNetworkDataSource's name list, then fetches
 * details for the first page of those networks. Later pages are read by the source from the list
 * this fills, so both objects share that list.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.data.Navigator;
import com.symerex.client.rest.data.NavigatorEntry;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import functions.RecordingMapper;
import rx.internal.operators.EmptyObservableHolder;

public final class ProviderNetworkFetcher implements RecordingMapper {

    public final ProviderNetworkDataSource source;

    public ProviderNetworkFetcher(ProviderNetworkDataSource providerNetworkDataSource) {
        source = providerNetworkDataSource;
    }

    @Override
    public final Object call(Object arg) {
        List navigators = (List)arg;
        if (!StringUtils.isEmpty(navigators)) {
            for (Object item : navigators) {
                Navigator navigator = (Navigator)item;
                // Navigator names are upper-cased and looked up in the Facet enum. A name with no
                // matching constant makes valueOf throw IllegalArgumentException, and a null name
                // throws NullPointerException.
                if (SearchRequest.Facet.valueOf(navigator.name.toUpperCase()) != SearchRequest.Facet.PROVIDER_NETWORKS) continue;
                for (NavigatorEntry entry : navigator.entries) {
                    source.providerNetworkNames.add(entry.name);
                }
            }
            // If no navigator matched, the list stays empty and an empty sublist is passed to
            // fetchNetworks.
            ArrayList<String> allProviderNetworks = source.providerNetworkNames;
            // the first page holds at most 30 networks
            List<String> subList = allProviderNetworks.subList(0, Math.min(30, allProviderNetworks.size()));
            return rx.Observable.merge((rx.Observable) AppManager.sessionHelper.getNetworksService()
                    .fetchNetworks(subList)
                    .map(new ObservableMapper(source, 2)).toObservable());
        }
        // A null or empty navigator list yields an empty Observable and leaves the name list
        // untouched.
        return EmptyObservableHolder.instance();
    }
}
