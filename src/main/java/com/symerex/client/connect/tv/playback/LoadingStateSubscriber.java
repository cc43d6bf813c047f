package com.symerex.client.connect.tv.playback;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.playback.MediaSessionManager;
import io.reactivex.rxjava3.core.MaybeEmitter;
import io.reactivex.rxjava3.core.MaybeOnSubscribe;

/**
 * Check if the current state is loading and if not complete the pending event other wise register a
 * PlaybackStateCompat callback to be notified when the loading state changes.
 */

public final class LoadingStateSubscriber implements MaybeOnSubscribe<Object>
{

    @Override
    public void subscribe(MaybeEmitter<Object> e)
    {
        MediaSessionManager manager = MediaSessionManager.getInstance();
        MediaControllerCompat controller = manager.mediaController;

        // With no controller there is nothing to wait for, so the Single completes at once.
        if (controller == null) {
            e.onComplete();
        } else {
            boolean isLoading = false;
            PlaybackStateCompat state = controller.getPlaybackState();
            Bundle extras = state != null ? state.getExtras() : null;
            if (extras != null) {
                // The LOADING extra is optional, so a missing state or missing extras count as not
                // loading.
                isLoading = extras.getBoolean("LOADING", false);
            }
            if (!isLoading) {
                e.onComplete();
            } else {
                // Register stateCallback
                controller.registerCallback(new LoadingStateCallback(controller, e), null);
            }
        }
    }
}
