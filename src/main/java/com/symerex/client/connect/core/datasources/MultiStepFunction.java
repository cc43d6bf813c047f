/*
 * Single-argument function whose kind picks one of five unrelated steps, each using two captured
 * values plus the call argument. Kind 1 resolves a location permission from a geofence result, and
 * kind 2 builds search results from a search response. Kind 3 loads episode recordings with series
 * data, and kind 4 turns one channel's entry of catchup programs into a paged CatchupItem. Any
 * other kind handles a failed marketing tile image by logging it and switching the view to its
 * fallback. Each branch casts its arguments, so a caller must pair each kind with the matching
 * types.
 */
package com.symerex.client.connect.core.datasources;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.location.PermissionResultMapper;
import com.symerex.client.connect.core.device.ResetTask;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.ondemand.OnDemandService;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.tv.playback.MarketingTilesLoader;
import com.symerex.client.rest.data.SearchResponse;

import app.catchup.CatchupItem;
import app.catchup.CatchupPagingLoader;
import app.catchup.CatchupSource;
import app.catchup.PagedCatchupLoader;
import app.callbacks.DispatchRunnable;
import functions.RecordingMapper;
import app.helpers.ConfigDecryptor;
import lookup.RecordingLookup;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.internal.operators.EmptyObservableHolder;
import rx.schedulers.Schedulers;

public final class MultiStepFunction implements RecordingMapper {

    /**
     * Branch selector: 1 to 4 choose the named steps, and every other value, including 0, chooses
     * the image fallback.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;

    public MultiStepFunction(int kind, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object call(Object o) {
        int kind = this.kind;
        Object secondArg = this.secondArg;
        Object firstArg = this.firstArg;

        switch (kind) {
            case 1:
                {
                    LocationChecker checker = (LocationChecker) firstArg;
                    Location location = (Location) secondArg;
                    Boolean isInsideSubscribedRegion = (Boolean) o;
                    int zeroTagIndex = LocationChecker.ZERO_TAG_INDEX;
                    EventLogger.getInstance().logDebug("LocationChecker", "isInsideMapPolygon (GeoFence): {}", isInsideSubscribedRegion);
                    // Inside the geofence the answer is PERMITTED at once. Outside it, a
                    // SwitchedAction on the checker and location produces a result that
                    // PermissionResultMapper turns into the status.
                    if (isInsideSubscribedRegion) {
                        return rx.internal.util.ScalarSynchronousSingle.create(LocationChecker.LOCATION_PERMISSION_STATUS.PERMITTED);
                    } else {
                        return rx.Single.create(new SwitchedAction(1, checker, location)).
                            flatMap(new PermissionResultMapper(checker, 1));
                    }
                }

            case 2: {
                OnDemandService service = (OnDemandService) firstArg;
                SearchRequest request = (SearchRequest) secondArg;
                SearchResponse response = (SearchResponse) o;
                // The response is combined with the request that produced it, and the Single is
                // adapted to an Observable for flatMap callers such as RelatedContentDataSource.
                return service.buildSearchResults(request, response).toObservable();
            }

            case 3: {
                List recordings = (List) firstArg;
                RecordingLookup individualRecordingToProgramIdMap = (RecordingLookup) secondArg;
                List allSeriesRecordings = (List) o;
                // Loads episode recordings with series data for the captured recordings list.
                return RecordingManager.fetchEpisodeRecordingsWithSeriesData(recordings);
            }

            case 4:{
                CatchupPagingLoader loader = (CatchupPagingLoader) firstArg;
                CatchupSource source = (CatchupSource) secondArg;
                Map.Entry entry = (Map.Entry) o;
                int pageStart = CatchupPagingLoader.PAGE_START;

                // The entry's value holds the channel's programs, which are copied into a leanback
                // adapter backed by the loader's item bridge.
                androidx.leanback.widget.ArrayObjectAdapter epgItems = new androidx.leanback.widget.ArrayObjectAdapter(loader.itemBridge);
                epgItems.addAll(0, (Collection) entry.getValue());

                // The entry key must be present in programsByChannel; otherwise channel is null
                // and reading channelId throws.
                EpgChannel channel = (EpgChannel) loader.programsByChannel.get(entry.getKey());
                PagedCatchupLoader pagedLoader = new PagedCatchupLoader(
                        loader.context, channel.channelId, epgItems, source, loader.windowStart, loader.callback);
                // A channel with no programs starts loading at once on the io scheduler, with
                // ResetTask and CallbackDispatcher handling completion and error. Channels that
                // already have items skip this step.
                if(epgItems.size() == 0) {
                    ConfigDecryptor.toCompletable(pagedLoader.createSource())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new ResetTask(5), new CallbackDispatcher(13));
                }
                // channelNumber is narrowed to int for the item's number.
                return new CatchupItem(channel, (int) channel.channelNumber, pagedLoader);
            }
            default:
                    {
                        // The default branch acts as an error handler: the argument is the
                        // Throwable, firstArg is the image URL and secondArg is the view.
                        String imageUrl = (String) firstArg;
                        SimpleDraweeView imageView = (SimpleDraweeView) secondArg;
                        Throwable ex = (Throwable)o;
                        MarketingTilesLoader h = MarketingTilesLoader.Companion.getInstance();
                        EventLogger.getInstance().logError("k", "Fail to load Marketing tile details for " + imageUrl + " Fallback to default marketing image.");
                        // Fall back to the default image on the main thread.
                        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(imageView, 26));
                        // The fallback is posted to the main looper, where Android view changes
                        // must run. The empty stream then ends the sequence without passing the
                        // error on.
                        return EmptyObservableHolder.instance();
                    }
        }
    }
}
