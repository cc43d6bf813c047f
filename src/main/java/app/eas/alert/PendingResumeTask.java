/*
 * Undoes a PendingLoadTask sharing the same PendingState. It acts only while the state is active:
 * it clears the flag, then replays the saved content, or starts default playback when nothing was
 * saved.
 */
package app.eas.alert;

import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

/**
 * Process resumed state.
 *
 */

public final class PendingResumeTask implements Runnable {

    public final PendingState state;

    public PendingResumeTask(PendingState state) {
        this.state = state;
    }

    @Override
    public final void run() {
        if (!state.active) {
            return;
        }
        state.active = false;
        if (state.savedContent != null) {
            MenuHost menuHost = state.menuHost;
            ContentHost host = state.contentHost;
            new PlaybackHelper(host, menuHost).playContent(state.savedContent);
            // Cleared after use, so a later cycle cannot replay stale content.
            state.savedContent = null;
        } else {
            MenuHost menuHost = state.menuHost;
            ContentHost host = state.contentHost;
            new PlaybackHelper(host, menuHost).playDefault(false);
        }
    }

}
