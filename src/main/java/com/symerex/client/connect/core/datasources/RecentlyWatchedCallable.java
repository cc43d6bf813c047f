/*
 * Produces the Single that loads recent items from the session data store, built when the defer in
 * RecentlyWatchedDataSource subscribes. A RecentsQuery input fetches the matching recents and
 * copies its flag into the source's hasFetched. Any other input, null included, fetches all
 * recents.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;

import app.helpers.ConfigDecryptor;
import app.personalization.RecentsQuery;
import recents.RecentsModel;

import java.util.concurrent.Callable;

public final class RecentlyWatchedCallable implements Callable<rx.Single<Object>> {

    public final RecentlyWatchedDataSource dataSource;
    public final Object input;

    public RecentlyWatchedCallable(RecentlyWatchedDataSource dataSource, Object input) {
        this.dataSource = dataSource;
        this.input = input;
    }

    @Override
    public final rx.Single<Object> call() {
        RecentlyWatchedDataSource dataSource = this.dataSource;

        RecentsModel recentsModel = AppManager.sessionHelper.getDataStore();
        Object input = this.input;
        rx.Single response;
        
        if (input instanceof RecentsQuery) {
            RecentsQuery query = (RecentsQuery) input;
            dataSource.hasFetched = query.flag;
            response = ConfigDecryptor.toSingle(recentsModel.fetchRecents(query));
        } else {
            response = ConfigDecryptor.toSingle(recentsModel.fetchAllRecents());
        }

        return response;
    }
}
