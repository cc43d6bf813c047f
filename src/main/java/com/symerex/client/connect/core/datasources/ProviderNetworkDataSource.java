/*
 * Loads provider networks in two stages. The first fetch asks the on-demand service for the
 * provider-network facet and hands the result to ProviderNetworkFetcher, which stores every
 * network name on this instance and loads the first 30. Later fetches page through the stored
 * names 30 at a time via the networks service. Whether the name list is empty is what tells the
 * first fetch apart from later ones.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.OnDemandService;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import app.di.DependencyComponent;
import rx.internal.operators.EmptyObservableHolder;

public final class ProviderNetworkDataSource extends ContentDataSource {

    /**
     * ProviderNetworkFetcher fills this list on the first fetch, and nothing here clears it, so
     * one instance keeps its name set for its whole lifetime.
     */
    public final ArrayList<String> providerNetworkNames = new ArrayList<String>();

    @Override
    public final Object createRequestData() {
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.addParam("facets", SearchRequest.Facet.PROVIDER_NETWORKS.getValue());
        return searchRequest;
    }

    @Override
    public final rx.Observable fetch(Object requestData) {
        rx.Observable observable;
        SearchRequest request = (SearchRequest)requestData;
        ArrayList<String> names = providerNetworkNames;
        if (names.isEmpty()) {
            OnDemandService onDemandService = AppManager.sessionHelper.getOnDemandService();
            // The navigator request is tied to the active profile before it is sent.
            request.setProfileId(((DependencyComponent) AppManager.dependencies).getProfileManager().getActiveProfileId());
            observable = onDemandService.getNavigators(request).flatMap(new ProviderNetworkFetcher(this));
        } else if (hasMore) {
            // pageIndex is used directly as the offset into the name list: with 70 names and an
            // offset of 30, the page covers names 30 to 59. An offset past the list size throws
            // IndexOutOfBoundsException.
            int start = pageIndex;
            // networks are fetched in pages of at most 30
            List<String> page = names.subList(start, Math.min(start + 30, names.size()));
            observable = rx.Observable.merge((rx.Observable) AppManager.sessionHelper.getNetworksService().fetchNetworks(page).map(new ObservableMapper(this, 2)).toObservable());
        } else {
            observable = EmptyObservableHolder.instance();
        }
        return observable;
    }

    @Override
    public final boolean supportsPaging() {
        return false;
    }

    public ProviderNetworkDataSource() {
        super(ContentDataSource.Type.NETWORK, SearchRequest.class);
    }
}
