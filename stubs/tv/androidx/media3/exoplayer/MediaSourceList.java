// Stand-in for media3's MediaSourceList: the player's playlist of sources, whose forwarding listener hands
// each source's events to the player's analytics collector.
package androidx.media3.exoplayer;

import androidx.media3.exoplayer.analytics.AnalyticsCollector;

public final class MediaSourceList {
    public final AnalyticsCollector eventListener;

    public MediaSourceList(AnalyticsCollector eventListener) {
        this.eventListener = eventListener;
    }

    /** Forwards a source's events to the list's collector. */
    public static final class ForwardingEventListener {
        public final MediaSourceList mediaSourceList;

        public ForwardingEventListener(MediaSourceList mediaSourceList) {
            this.mediaSourceList = mediaSourceList;
        }
    }
}
