/*
 * Waits for playback to leave its loading phase: once the session reports error, playing or
 * stopped, the callback unregisters itself from the controller and completes the Maybe, which
 * releases whoever subscribed to the wait.
 */
package com.symerex.client.connect.tv.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import io.reactivex.rxjava3.core.MaybeEmitter;

/**
 * Interested state changes for loading and waits until the STATE_ERROR, STATE_PLAYING OR STATE_STOPPED state
 * is reached.
 */
public final class LoadingStateCallback extends MediaControllerCompat.Callback
{
    public final MediaControllerCompat controller;
    public final MaybeEmitter emitter;

    public LoadingStateCallback(MediaControllerCompat controller, MaybeEmitter emitter)
    {
        this.controller = controller;
        this.emitter = emitter;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state)
    {
        if (state.getState() == PlaybackStateCompat.STATE_ERROR ||
                state.getState() == PlaybackStateCompat.STATE_PLAYING ||
                state.getState() == PlaybackStateCompat.STATE_STOPPED) {
            // Unregistering before completing keeps later state changes from reaching the emitter
            // again.
            controller.unregisterCallback(this);
            emitter.onComplete();
        }
    }
}
