package com.symerex.client.connect.core.models;

import android.os.Build;

import com.symerex.client.connect.core.DispatchAction;
import com.symerex.client.connect.core.datasources.DataSourceAction;
import com.symerex.client.connect.core.datasources.DataSourceCallable;
import com.symerex.client.connect.core.datasources.DeferredActionTask;
import com.symerex.client.connect.core.location.LocationAction;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.util.TaskCallback;
import com.symerex.client.util.StringUtils;

import catchup.CatchupLoader;
import app.catchup.CatchupSource;
import app.catchup.ProgramListCallable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.b_2$g;
import rx.b_2$i;

public final class RecordingTask implements rx.functions.Func0 {
    public final int kind;
    public final Object arg;

    public RecordingTask(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object call() {
        // Kind 0 loads series recordings from a SeriesModel, and every other kind refreshes a
        // CatchupLoader, so arg must match the kind.
        switch (kind) {
            case 0: {
                SeriesModel seriesModel = (SeriesModel) arg;
                EventLogger.getInstance().logDebug("j", "Loading Recordings for Series...");
                // Episodes and seasons are reset before the lookup, so an empty result leaves the
                // model empty and does not keep stale data.
                seriesModel.episodes = new ArrayList<>();
                seriesModel.seasons = new HashMap<>();
                List recordings = seriesModel.recordingUtils.getCompletedSeriesRecordings(seriesModel.seriesId);
                rx.Completable result;
                if (StringUtils.isEmpty(recordings)) {
                    EventLogger.getInstance().logDebug("j", "No Recordings for Series.");
                    // With no completed recordings, an empty completable is returned and the two
                    // loaders never run.
                    result = rx.Completable.c();
                } else {
                    EventLogger.getInstance().logDebug("j", "Recordings found: " + recordings.size());
                    rx.Completable[] loaders = new rx.Completable[2];
                    loaders[0] = rx.Completable.f(new b_2$g(new DataSourceAction(2, seriesModel, recordings)));
                    loaders[1] = rx.Completable.f(new b_2$g(new DataSourceCallable(1, seriesModel, recordings)));
                    // Both loaders run merged over the same recordings list, and the deferred task
                    // runs only after both finish.
                    result = rx.Completable.r(loaders).j(new DeferredActionTask(seriesModel, 7));
                }
                return result;
            }
            default: {
                CatchupLoader loader = (CatchupLoader) arg;
                if (loader.startTime == 0L) {
                    // No start set yet: derive it from the end of the window
                    loader.startTime = loader.endTime - 43200L;
                }
                // The location action runs only when items already exist and the platform is below
                // API 26, and its result is not awaited.
                if (loader.getItemCount() > 0 && Build.VERSION.SDK_INT < 26) {
                    LocationAction action = new LocationAction(loader, 9);
                    rx.Completable.f(new b_2$i(action)).A(nh.a_2.a()).w();
                }
                // The callback fills this list, and the dispatch action later reads the same list.
                ArrayList programs = new ArrayList<>();
                long startTime = loader.startTime;
                CatchupSource source = loader.source;
                List channels = Collections.singletonList(loader.channelId);
                return rx.Completable.q(rx.Observable.d(new ProgramListCallable(source, channels, startTime)).H().v(nh.a_2.a())
                        .f(new TaskCallback(1, loader, programs))
                        .e(new DispatchAction(4, loader, programs)));
            }
        }
    }
}
