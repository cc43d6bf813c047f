/*
 * Error callback for a media resume. It logs the channel id, the time and the error at debug
 * level, then falls back to PlaybackHelper.loadContent(false), built from the resumer's content
 * and menu hosts.
 */
package com.symerex.client.connect.tv;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import rx.functions.Action1;

public final class ResumeErrorHandler implements Action1 {

    public final MediaResumer resumer;
    public final String channelId;
    public final long time;

    public ResumeErrorHandler(MediaResumer mediaResumer, String channelId, long time) {
        this.resumer = mediaResumer;
        this.channelId = channelId;
        this.time = time;
    }

    @Override
    public final void call(Object error) {
        MediaResumer mediaResumer = this.resumer;
        // The three {} markers are filled in order by the three trailing arguments.
        EventLogger.getInstance().logDebug("b", "Media resume: could not get program data for channel id {} at time {}, error: {}", this.channelId, this.time, error);
        MenuHost menuHost = mediaResumer.menuHost;
        ContentHost contentHost = mediaResumer.contentHost;
        // A new helper is built on each error from the resumer's current hosts; nothing is kept
        // afterwards.
        new PlaybackHelper(contentHost, menuHost).loadContent(false);
    }
}
