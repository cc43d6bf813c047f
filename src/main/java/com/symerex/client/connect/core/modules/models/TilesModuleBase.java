/*
 * Base for module loaders. Subclasses supply the raw stream of named tile lists, and this class
 * runs that stream on the I/O scheduler, filters it, and can gather it into a single list.
 */
package com.symerex.client.connect.core.modules.models;

import app.tiles2.NamedTileList;

import com.symerex.client.connect.core.datasources.ObservableMapper;
import com.symerex.client.connect.core.log.EventLogger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public abstract class TilesModuleBase implements ModuleLoader, ModuleListProvider<List<NamedTileList>>
{
    public static final String TAG = TilesAggregatorModuleModel.class.getName();

    public final EventLogger logger = EventLogger.getInstance();

    public TilesModuleBase()
    {
        new ArrayList<>();
    }

    @Override
    public final Single<List<NamedTileList>> load()
    {
        // Calls loadModules with no names and collects every list that passes the filter. The
        // Single emits that list once the stream completes.
        return loadModules().toList().toSingle();
    }

    @Override
    public final Observable<NamedTileList> loadModules(final String... moduleNames)
    {
        logger.logDebug(TAG, "Loading Modules...", new Object[0]);

        // fetchModules is subscribed on the I/O scheduler, so subclass work may block there. Items
        // that the ObservableMapper(this, 13) predicate rejects are dropped.
        return fetchModules(moduleNames)
            .subscribeOn(Schedulers.io())
            .filter((rx.functions.Func1) new ObservableMapper(this, 13));
    }

    public abstract Observable<NamedTileList> fetchModules(final String... moduleNames);
}
