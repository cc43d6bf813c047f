/*
 * Action invoked with an rx Emitter. It builds a PlaybackStateCallback from the stored controller,
 * views, session and configuration, stores it on the controller and registers it with the media
 * controller. Later playback state changes then flow into that emitter.
 */
package com.symerex.client.connect.tv.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.symerex.client.connect.core.media.params.PlaybackConfiguration;

import rx.Emitter;

import mediasession.PlaybackSession;

public final class PlaybackCallbackBinder implements rx.functions.Action1 {
    public final PlaybackConfiguration configuration;
    public final PlaybackController controller;
    public final ViewGroup container;
    public final SeekBar progressBar;
    public final PlaybackSession playbackSession;
    public final MediaControllerCompat mediaController;

    public PlaybackCallbackBinder(PlaybackController playbackController, ViewGroup viewGroup, SeekBar seekBar, PlaybackSession playbackSession, PlaybackConfiguration playbackConfiguration, MediaControllerCompat mediaControllerCompat) {
        this.controller = playbackController;
        this.container = viewGroup;
        this.progressBar = seekBar;
        this.playbackSession = playbackSession;
        this.configuration = playbackConfiguration;
        this.mediaController = mediaControllerCompat;
    }

    @Override
    public final void call(Object object) {
        ViewGroup viewGroup = this.container;
        PlaybackSession playbackSession = this.playbackSession;
        PlaybackConfiguration playbackConfiguration = this.configuration;
        // Each call replaces controller.stateCallback, and this code does not unregister the
        // callback from an earlier call.
        this.controller.stateCallback = new PlaybackStateCallback(controller, (Emitter) object, viewGroup, this.progressBar, playbackSession, playbackConfiguration);
        // With a null handler, callbacks are delivered on the looper of the thread that registers
        // them.
        this.mediaController.registerCallback(this.controller.stateCallback, null);
    }
}
