package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.ContentRefResolver;

import app.di.DependencyComponent;

import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Data Source that retrieves specific content details based on ids.
 */
public final class SharedRefDetailsDataSource extends ContentDataSource {

    public static final int DEFAULT_OFFSET = 0;

    public SharedRefDetailsDataSource() {
        super(Type.SHARED_REF_DETAILS, RegionIdsQuery.class);
    }

    @Override
    public final boolean supportsPaging() {
        return false;
    }

    @Override
    public final rx.Observable fetch(Object params) {

        RegionIdsQuery query = (RegionIdsQuery) params;

        // The refs are fetched for the active profile's account, and the regionSorted flag is sent as
        // TRUE or left null, so a false flag omits the parameter entirely.
        rx.Observable searchObs =
            ContentRefResolver.fetchSharedRefDetails(query.ids,
                    ((DependencyComponent) AppManager.dependencies).getProfileManager().getActiveProfileAccountId(),
                    query.regionSorted ? Boolean.TRUE : null)
                .flatMap((rx.functions.Func1) new ResponseMapper(7))
                .map(new ResponseMapper2(7));

        // Passes items through unchanged and hands errors to the handler.
        CallbackDispatcher watcher = new CallbackDispatcher(0);
        // Both the item and completion actions are no-ops, so only errors reach the watcher; the
        // wrapped stream runs on the io scheduler.
        rx.internal.util.ActionObserver observer = new rx.internal.util.ActionObserver<>(Actions.empty(), watcher, Actions.empty());
        return searchObs.doOnEach(observer).subscribeOn(Schedulers.io());
    }
}
