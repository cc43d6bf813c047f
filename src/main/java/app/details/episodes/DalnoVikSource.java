/*
 * Builds deferred Rx streams, picking the work by the kind number set at construction and casting
 * source to the type that kind expects. The default kind pages a PagingLoader's data source. It
 * returns an already-complete Completable when no more data is available. Otherwise it posts a
 * loader task on the main thread, loads the next page and runs loader callbacks on the page result
 * and on termination. Kind 1 loads a series and then its first episodes, reusing this class with
 * kind 0 for the series load. Kind 2 finds the earliest individually scheduled recording of a
 * series.
 */
package app.details.episodes;

import app.browse.PagingLoader;
import app.callbacks.ListenerAdapter;
import com.symerex.client.auth.DispatchRunnable;
import com.symerex.client.connect.core.CoreTaskRunnable;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.models.DalnoVikItem;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;

import java.util.Collections;
import java.util.List;

public final class DalnoVikSource
implements io.reactivex.rxjava3.functions.Supplier {
    /**
     * Values 0, 1 and 2 pick their own case; any other value runs the default paging branch.
     */
    public final int kind;
    /**
     * Must be a PagingLoader for the default kind, a SeriesPresenter for 1, a DalnoVikItem for 2
     * and a SeriesModel for 0; any other type fails with ClassCastException inside get().
     */
    public final Object source;
    @Override
    public final Object get() {
        switch (this.kind) {
            default: {
                final PagingLoader pagingLoader = (PagingLoader)this.source;
                final ContentDataSource<?> dataSource = pagingLoader.dataSource;
                // Checked before any side effect, so an exhausted source neither starts the loader
                // task nor calls load again.
                if (!dataSource.isHasMore()) {
                    return io.reactivex.rxjava3.core.Completable.complete();
                }

                // Subscribed as soon as get() runs and not tied to the returned Completable, so
                // disposing the page load does not cancel this task.
                io.reactivex.rxjava3.core.Completable.fromAction(new CoreTaskRunnable(pagingLoader, 2)).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
                // The load is subscribed on the io.reactivex.rxjava3.schedulers.Schedulers.io() scheduler and its result is observed on
                // the main thread.
                final SingleObserveOn observeOn = (SingleObserveOn) hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(dataSource.load(pagingLoader.filterArg)).toList().subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                final io.reactivex.rxjava3.core.Single pageMapping = observeOn.doOnEvent(new ListenerAdapter(pagingLoader, 22));
                // Turning the list Single into a Completable drops the page list, so only the
                // doOnEvent callback sees the loaded items.
                final io.reactivex.rxjava3.core.Completable pageLoad = io.reactivex.rxjava3.core.Completable.fromSingle(pageMapping);
                final DispatchRunnable onTerminate = new DispatchRunnable(pagingLoader, 3);

                // The terminate callback runs after both success and error, but not when the load
                // is disposed.
                return pageLoad.doOnTerminate(onTerminate);
            }
            case 1: {
                final SeriesModel seriesModel = ((SeriesPresenter)this.source).request;
                // getClass() serves only as a null check, so a presenter without a model throws
                // NullPointerException here.
                seriesModel.getClass();

                final io.reactivex.rxjava3.core.Completable seriesLoad = io.reactivex.rxjava3.core.Completable.defer(new DalnoVikSource(seriesModel, 0));

                final io.reactivex.rxjava3.core.Single episodesLoad = io.reactivex.rxjava3.core.Single.defer(new EpisodeListSource(seriesModel, 0));

                // Episodes are loaded only after the series itself has loaded.
                return new SingleDelayWithCompletable<>(episodesLoad, seriesLoad).toObservable();
            }
            case 2: {
                final DalnoVikItem dalnoVikItem = (DalnoVikItem)this.source;
                RecordingUtils.INSTANCE.getClass();

                // The list is sorted in place below, so the list returned here is reordered.
                final List<Recording> upcomingRecordings = RecordingUtils.getListOfIndividuallyScheduledEpisodeRecordingsForSeries(dalnoVikItem.seriesId);

                if (StringUtils.isNotEmpty(upcomingRecordings)) {
                    EventLogger.getInstance().logDebug("p", "Series has Individually Scheduled Recordings. Finding first upcoming recording");
                    // Ascending start_time puts the earliest recording at index 0; with start
                    // times 300, 100 and 200, the recording at 100 is emitted.
                    Collections.sort(upcomingRecordings, java.util.Comparator.comparingLong(recording -> recording.start_time));
                    return io.reactivex.rxjava3.core.Observable.just(ContentDataFactory.fromRecording((Recording)upcomingRecordings.get(0)));
                }
                // With no such recordings, subscribers complete without receiving any item.
                return io.reactivex.rxjava3.core.Observable.empty();
            }
            case 0: {
                // SeriesModel builds and stores its data source before returning that source's
                // load.
                return SeriesModel.createSource((SeriesModel)this.source);
            }
        }
    }

    public DalnoVikSource(final Object source, final int kind) {
        this.kind = kind;
        this.source = source;
    }
}
