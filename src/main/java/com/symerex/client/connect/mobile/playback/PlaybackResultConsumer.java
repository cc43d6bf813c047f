/*
 * RxJava 3 consumer that acts on a boolean result for the fragment's playback. It first disables
 * the playback helper of the player handle when there is one. On true it labels the current
 * session with the content id and starts the transport controls; on false it clears the session
 * info.
 */
package com.symerex.client.connect.mobile.playback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.playback.MediaUtils;
import playback.PlaybackSession;
import com.symerex.client.connect.core.datasources.ContentData;

public final class PlaybackResultConsumer implements io.reactivex.rxjava3.functions.Consumer {
    @NonNull
    public final MobilePlaybackFragment fragment;
    @Nullable
    public final mediasession.PlaybackSession playerHandle;
    @NonNull
    public final ContentData contentData;

    public PlaybackResultConsumer(@NonNull MobilePlaybackFragment fragment, @Nullable mediasession.PlaybackSession playerHandle, @NonNull ContentData contentData) {
        this.fragment = fragment;
        this.playerHandle = playerHandle;
        this.contentData = contentData;
    }

    @Override
    public void accept(Object result) {
        // The value must be a non-null Boolean, since the if below unboxes it.
        Boolean status = (Boolean) result;
        if (playerHandle != null) {
            // Disabled before the branch, so it happens on both outcomes.
            playerHandle.getPlaybackHelper().enabled = false;
        }
        if (status) {
            //session label is the content id
            PlaybackSession playbackSessionInfo = fragment.currentSession();
            playbackSessionInfo.sourceLabel = contentData.id;
            // When catch-up is available for the content and the current media session, seekTo(0)
            // is sent instead of play(); a missing mediaSessionHandle passes a null session to the
            // check.
            if (MediaUtils.isCatchupAvailable(contentData, fragment.mediaSessionHandle != null ?
                    fragment.mediaSessionHandle.getSession() : null)) {
                fragment.mediaController.getTransportControls().seekTo(0L);
            } else {
                fragment.mediaController.getTransportControls().play();
            }
        } else {
            fragment.clearSessionInfo();
        }
    }
}
