/*
 * Switches playback to a channel while saving what was playing, so a later PendingResumeTask
 * sharing the same PendingState can restore it. The active flag makes it act once per cycle. A
 * second run before the resume task clears the flag does nothing, so the saved content is not
 * overwritten.
 */
package app.eas.alert;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.TvMainFragment;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import app.playback.MediaSessionManager;

import playback.PlaybackSession;

/**
 * Remembers the current content and starts playing the given channel.
 */

public final class PendingLoadTask implements Runnable {

    public final PendingState state;
    public final EpgChannel channel;

    public PendingLoadTask(PendingState state, EpgChannel channel) {
        this.state = state;
        this.channel = channel;
    }

    @Override
    public final void run() {
        if (state.active)
            return;
        state.active = true;
        PlaybackSession player = MediaSessionManager.getInstance().getCurrentPlayer();
        if (player != null) {
            // Program content is preferred over channel content. With no current player,
            // savedContent keeps whatever value it had.
            state.savedContent = player.programContent != null ? player.programContent : player.channelContent;
        }
        // contentHost must be a TvMainFragment, because the next line casts it to show the loading
        // state.
        MenuHost host = state.menuHost;
        ((TvMainFragment) state.contentHost).showLoading();
        ContentData data = ContentDataFactory.fromChannel(channel);
        new PlaybackHelper(state.contentHost, host).playContent(data);
    }
}
