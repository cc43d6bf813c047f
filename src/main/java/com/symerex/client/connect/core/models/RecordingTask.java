/*
 * Builds rx Completables for one of two jobs, chosen by kind: kind 0 loads a SeriesModel's
 * completed recordings, and any other kind fetches catch-up programs for a PagedCatchupLoader.
 * Each branch casts arg to its own type, so arg must match the kind given. SeriesModel.load wraps
 * this task in Completable.defer, so call runs again for each subscription.
 */
package com.symerex.client.connect.core.models;

import android.os.Build;

import com.symerex.client.connect.core.DispatchAction;
import com.symerex.client.connect.core.datasources.DataSourceCallable;
import com.symerex.client.connect.core.datasources.DeferredActionTask;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.util.TaskCallback;
import com.symerex.client.util.StringUtils;

import app.catchup.PagedCatchupLoader;
import app.catchup.CatchupSource;
import app.catchup.ProgramListCallable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public final class RecordingTask implements rx.functions.Func0 {
    public final int kind;
    public final Object arg;

    public RecordingTask(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                SeriesModel seriesModel = (SeriesModel) arg;
                EventLogger.getInstance().logDebug("j", "Loading Recordings for Series...");
                // The episode list and season map are replaced with empty ones at call time,
                // before any loader runs, so each reload starts from nothing.
                seriesModel.episodes = new ArrayList<>();
                seriesModel.seasons = new HashMap<>();
                List recordings = seriesModel.recordingUtils.getCompletedSeriesRecordings(seriesModel.seriesId);
                rx.Completable result;
                // With no recordings, the result completes at once and DeferredActionTask never
                // runs.
                if (StringUtils.isEmpty(recordings)) {
                    EventLogger.getInstance().logDebug("j", "No Recordings for Series.");
                    result = rx.Completable.complete();
                } else {
                    EventLogger.getInstance().logDebug("j", "Recordings found: " + recordings.size());
                    rx.Completable[] loaders = new rx.Completable[2];
                    final List seriesRecordings = recordings;
                    loaders[0] = rx.Completable.defer(() -> (rx.Completable) new com.symerex.client.connect.core.datasources.RecordingTask(2, seriesModel, seriesRecordings).call());
                    loaders[1] = rx.Completable.defer(() -> (rx.Completable) new DataSourceCallable(1, seriesModel, seriesRecordings).call());
                    // Both loaders receive the same recording list and run merged;
                    // DeferredActionTask runs only after both complete, and an error in either one
                    // skips it.
                    result = rx.Completable.merge(loaders).doOnCompleted(new DeferredActionTask(seriesModel, 7));
                }
                return result;
            }
            default: {
                PagedCatchupLoader loader = (PagedCatchupLoader) arg;
                // Example: with referenceTime 100000 and lastFetchTime 0, the start becomes 56800;
                // a non-zero lastFetchTime is kept as it is.
                if (loader.lastFetchTime == 0L) {
                    // No start set yet: derive it from the end of the window
                    loader.lastFetchTime = loader.referenceTime - 43200L;
                }
                // Below Android O and with a positive page size, cancelSubscription is posted to
                // the main thread without waiting for it; the fetch below goes ahead either way.
                if (loader.getPageSize() > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    rx.Completable.fromAction(loader::cancelSubscription).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                }
                ArrayList programs = new ArrayList<>();
                long startTime = loader.lastFetchTime;
                CatchupSource source = loader.source;
                // Only the loader's cacheKey is queried, as a one-item channel list.
                List channels = Collections.singletonList(loader.cacheKey);
                ProgramListCallable programsCall = new ProgramListCallable(source, channels, startTime);
                // The programs come back as one list on the main thread; TaskCallback and then
                // DispatchAction both receive the same programs list built here.
                return rx.Completable.fromObservable(rx.Observable.defer(() -> (rx.Observable<Object>) programsCall.call()).toList().observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new TaskCallback(1, loader, programs))
                        .doOnCompleted(new DispatchAction(4, loader, programs)));
            }
        }
    }
}
