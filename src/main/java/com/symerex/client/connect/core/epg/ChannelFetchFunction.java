/*
 * Rx mapping function over an EpgDataLoader that works in one of two ways, chosen by mode at
 * construction. With mode 0 it passes a synced channel list through, falling back to a copy of the
 * loader's current channels when that list is empty. Any other mode treats the input as a region
 * name. It then returns an Observable that zips the region's channels, searched from the guide API
 * and resolved through EpgFunction, with the channels stored locally for that region.
 * SwitchCallback combines the two, and each combined result is reported to EpgUpdateCallback.
 */
package com.symerex.client.connect.core.epg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.EmptyList;

import rx.Observable;
import rx.internal.util.ScalarSynchronousObservable;
import rx.schedulers.Schedulers;

import rx.functions.Func1;
import app.playback.SwitchCallback;

import com.symerex.client.connect.core.datasources.ObservableMapper;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.util.StringUtils;

/**
 * Mapper to fetch channel data from the current epg repository
 */
public final class ChannelFetchFunction
        implements Func1 {

    /**
     * 0 selects the synced-list pass-through; any other value selects the region request branch.
     */
    public final int mode;
    public final EpgDataLoader repository;

    /**
     * Constructor.
     *
     * @param repository The base repository
     */
    public ChannelFetchFunction(EpgDataLoader repository, int mode) {
        this.mode = mode;
        this.repository = repository;
    }

    @Override
    public final Object call(Object raw) {
        final EpgDataLoader self = this.repository;
        switch (mode) {

            case 0: {
                List<EpgChannel> newValue = (List<EpgChannel>) raw;
                // The fallback is copied under the loader's lock, so it is a consistent snapshot
                // of its channels, and it is returned unmodifiable.
                synchronized (self.lock) {
                    if (StringUtils.isNotEmpty(newValue)) {
                        EventLogger.getInstance().logVerbose("b0", "get channels from mGetAllSyncedChannelsPublisher has valid items size={}", newValue.size());
                    } else {
                        EventLogger.getInstance().logVerbose("b0", "get channels from mGetAllSyncedChannelsPublisher but empty channel, using existing mChannelList");
                        newValue = Collections.unmodifiableList(new ArrayList<>(self.channels));
                    }
                    return newValue;
                }
            }

            default: {

                String streamName = (String) raw;
                HashMap searchOptions = new HashMap<>();
                searchOptions.put("ref_types", "channel");
                searchOptions.put("sort_by", "channel_number");
                searchOptions.put("sort_direction", "asc");
                searchOptions.put("regions", streamName);
                String mediaType = "";
                // Only region names containing "national" get the "epg_data" media type; every
                // other region searches with an empty media type.
                if (streamName.contains("national")) {
                    mediaType = "epg_data";
                }
                // Request the region's channels from the guide API
                Observable remoteChannelsRequest =
                        ContentUtils.searchDetailsObservable(self.guideApi, null,
                                mediaType, searchOptions, Schedulers.io(), true)
                        .map(new RegionChannelMapper(streamName));

                // Errors from the search or from EpgFunction are replaced by the value
                // ObservableMapper builds for this region, so zip still gets one remote item
                // instead of failing.
                remoteChannelsRequest =
                        remoteChannelsRequest.flatMap(new EpgFunction(self.dmaManager, 0))
                                .onErrorReturn(new ObservableMapper(streamName, 5));
                // Channels stored locally for the region
                List localChannels = (List) new GetChannelsByRegionAction(self.database, streamName).invoke();
                // The local query runs synchronously when call is made, before anything
                // subscribes; a null result becomes an empty list so zip always has a local item.
                List channelList = localChannels == null ? EmptyList.INSTANCE : localChannels;
                return Observable.zip(
                        remoteChannelsRequest,
                        ScalarSynchronousObservable.create(channelList).subscribeOn(Schedulers.io()),
                        new SwitchCallback(9, self, streamName))
                        .doOnNext(new EpgUpdateCallback(streamName, 1));
            }
        }
    }
}
