/*
 * Loads every program in the user's regions for a time window starting near the current time,
 * paging through search results 100 hits at a time. Each load() call builds a fresh
 * BatchLoadState. Its PublishSubject emits one SearchDetailsResponse per page, and that page
 * stream passes through the mapper, filter and TileTransform stages into a single List of
 * ProgramSelection. Each successful page asks for the next one until the received hit count
 * reaches the response total; then the subject completes, which lets toList emit.
 */
package app.epg;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.location.DispatchRunnable;
import com.symerex.client.connect.core.location.IpLocationManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.modules.models.ModuleListProvider;
import com.symerex.client.connect.core.datasources.PlaybackSourceMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper2;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import app.flags.FeatureFlags2.LocationFlags;
import rx.SingleSubscriber;
import app.tiles3.TileTransform;

import java.util.List;

import rx.Single;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public final class ProgramBatchLoader implements ModuleListProvider<List<ProgramSelection>> {
    public static final int INITIAL_OFFSET = 0;
    public final EpgDmaManager dmaManager;
    public List<ProgramSelection> programs;

    public ProgramBatchLoader(EpgDmaManager dmaManager2, IpLocationManager locationManager) {
        this.dmaManager = dmaManager2;
        LocationFlags.INSTANCE.checkLocationOverride();
    }

    @Override
    public Single<List<ProgramSelection>> load() {
        LocationFlags.INSTANCE.checkLocationOverride();
        // A new state per call keeps offsets and the subject separate between concurrent or
        // repeated loads.
        BatchLoadState state = new BatchLoadState();
        // toList only emits once the subject completes, so the Single yields nothing until the
        // last page has arrived; an error from any page fails the whole Single.
        return state.results.doOnSubscribe(new DispatchRunnable(state, 5)).flatMap((rx.functions.Func1) new PlaybackSourceMapper(17)).map(new ResponseMapper(23)).filter(new ResponseMapper2(23)).toList().map(new TileTransform(this, 14)).toSingle();
    }

    public final class BatchLoadState {
        public boolean hasMore = true;
        public int loadedCount = 0;
        public final PublishSubject<SearchDetailsResponse> results = PublishSubject.create();

        // Requests the next page of programs and keeps going until all hits are loaded.
        public final void loadNextBatch() {
            EventLogger.getInstance().logDebug("h", "Loading next program batch.");
            // The offset equals the number of hits received so far; for example, after two full
            // pages the request starts at 200.
            int offset = this.loadedCount;
            SearchRequest request = new SearchRequest();
            request.addParam("ref_types", "program", false);
            request.setSort("linked_channel_number", "asc");
            request.setRange(offset, 100);
            // The start time comes from TimeUtils.roundToMinutes(5, now) rather than the raw
            // clock, so requests made close together send the same value.
            request.addParam("start_time", Long.toString(TimeUtils.roundToMinutes(5, TimeUtils.now())), false);
            request.addParam("timeslice", Long.toString(3600), false);
            request.addParam("regions", StringUtils.join(ProgramBatchLoader.this.dmaManager.getRegions()), false);
            SearchRequest searchRequest = request;
            // Runs on the io scheduler; the callbacks below drive the next page, so requests go
            // out one after another and pages arrive in offset order.
            AppManager.sessionHelper.getRestConnector().searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, searchRequest.getQueryParams()).toSingle().subscribeOn(Schedulers.io()).subscribe(new SingleSubscriber() {
                @Override
                public final void onError(Throwable th) {
                    EventLogger.getInstance().logError("h", app.callbacks.StringJoiner.concat("Failed to load program batch: ", th));
                    // Forwarding the error ends the subject, so no further batches are requested
                    // and pages already emitted are dropped with the failed list.
                    BatchLoadState.this.results.onError(th);
                    th.printStackTrace();
                }

                @Override
                public final void onSuccess(Object obj) {
                    SearchDetailsResponse response = (SearchDetailsResponse) obj;
                    BatchLoadState state = BatchLoadState.this;
                    state.results.onNext(response);
                    int loadedCount = state.loadedCount;
                    int size = response.hits.size();
                    state.loadedCount = loadedCount + size;
                    // Worked case with a total of 250: pages of 100, 100 and 50 give loadedCount
                    // values of 100, 200 and 250, so hasMore is true, then true, then false, and
                    // the subject completes.
                    state.hasMore = response.total > state.loadedCount;
                    EventLogger.getInstance().logDebug("h", "Program Batch loaded. Loaded " + state.loadedCount + " / " + response.total);
                    if (state.hasMore) {
                        // The next request is issued from inside this callback, so paging
                        // continues without any caller involvement.
                        state.loadNextBatch();
                    } else {
                        state.results.onCompleted();
                    }
                }
            });
        }
    }
}
