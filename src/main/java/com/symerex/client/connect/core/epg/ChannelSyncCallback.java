/*
 * Routes the results of a channel-sync stream back into its EpgDataLoader, with kind picking the
 * role: kind 0 receives the channel list, and any other kind receives the Subscription.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.util.StringUtils;
import rx.Subscription;
import rx.functions.Action1;

import java.util.List;

public final class ChannelSyncCallback implements Action1 {

    public final int kind;
    public final EpgDataLoader owner;

    public ChannelSyncCallback(EpgDataLoader owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void call(Object o) {
        int kind = this.kind;
        EpgDataLoader channelSync = this.owner;
        switch (kind) {
            case 0:
                List channels = (List) o;
                // An empty or null list leaves the loader's stored channels as they were, but it
                // is still published below, so subscribers hear of every result.
                if (StringUtils.hasItems(channels)) {
                    channelSync.setChannels(channels);
                }
                EventLogger.getInstance().logDebug("b0", "getSyncedChannelsFromAllRegions: sendChannelsToSubscribers");
                channelSync.publishChannels(channels);
                return;
            // Any kind other than 0 treats the value as the Subscription of the stream.
            default:
                channelSync.channelsSubscription = (Subscription) o;
        }
    }
}
