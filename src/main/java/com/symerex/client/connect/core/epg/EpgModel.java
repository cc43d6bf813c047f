/*
 * Channel data source contract: loads channels as an Observable list, applies list-state filters,
 * clears, and takes a listener.
 */
package com.symerex.client.connect.core.epg;

import java.util.List;

import rx.Observable;

public interface EpgModel {
    void applyFilter(ChannelListState channelListState);

    void clear();

    Observable<List<EpgChannel>> loadChannels();

    void setListener(EpgDataLoader2.ZaltaLinSubscriber zaltaLinSubscriber);

    interface Callback {
    }
}
