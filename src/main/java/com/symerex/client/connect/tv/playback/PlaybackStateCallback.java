/*
 * Bridges media controller playback state to an rx Emitter and to the playback views. Every state
 * change is emitted first. Playing then shows the container, hides the info module's placeholder
 * images outside card views and updates the optional progress bar. Stopped clears the playing
 * flag, and error either restarts playback with hardware decoding off or completes the emitter.
 * The restart reads hostView, activityRef and pendingParams from the shared PlaybackController.
 */
package com.symerex.client.connect.tv.playback;

import android.app.Activity;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import mediasession.PlaybackSession;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import rx.Emitter;

public final class PlaybackStateCallback extends MediaControllerCompat.Callback {
    public final Emitter emitter;
    public final PlaybackController playbackController;
    public final ViewGroup container;
    public final SeekBar progressBar;
    public final PlaybackSession playbackSession;
    public final PlaybackConfiguration configuration;
    /**
     * Whether the last handled state was playing: set on play, cleared on stop and on error.
     */
    public boolean playing = false;

    public PlaybackStateCallback(PlaybackController controller, Emitter stateEmitter, ViewGroup viewGroup, SeekBar seekBar, PlaybackSession session, PlaybackConfiguration playbackConfiguration) {
        this.playbackController = controller;
        this.emitter = stateEmitter;
        this.container = viewGroup;
        this.progressBar = seekBar;
        this.playbackSession = session;
        this.configuration = playbackConfiguration;
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
        // Emitted before the switch, so subscribers see every state, including the ones the switch
        // ignores.
        this.emitter.onNext(playbackStateCompat);
        switch (playbackStateCompat.getState()) {
            // Stopped only clears the playing flag.
            case PlaybackStateCompat.STATE_STOPPED:
                if (this.playing) {
                    this.playing = false;
                    return;
                }
                return;
            // The info module's placeholder images are hidden only outside card views.
            case PlaybackStateCompat.STATE_PLAYING:
                this.container.setVisibility(View.VISIBLE);
                if (!(container instanceof DraweeCardView)) {
                    View view = playbackController.hostView;
                    if (view != null) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.info_module_landscape_image);
                        ImageView imageView2 = (ImageView) playbackController.hostView.findViewById(R.id.info_module_poster_image);
                        // Each image is checked separately, so a host layout that lacks either one
                        // still works.
                        if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                        }
                        if (imageView2 != null) {
                            imageView2.setVisibility(View.GONE);
                        }
                    }
                }
                this.playing = true;
                // Without a progress bar or program data, a play state only changes visibility and
                // the flag.
                if (this.progressBar != null) {
                    playback.PlaybackSession playbackItem = playbackSession.getSession();
                    if (playbackItem != null && playbackItem.getProgramData() != null) {
                        long position = playbackStateCompat.getPosition();
                        // Negative positions leave the bar untouched.
                        if (position >= 0) {
                            // The max is the program duration and the progress is the position
                            // divided by 1000, so a position of 90000 gives a progress of 90.
                            this.progressBar.setMax((int) playbackItem.getProgramData().duration);
                            this.progressBar.setProgress((int) position / 1000);
                            this.progressBar.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // The error code is read as unsigned 32 bits.
            case PlaybackStateCompat.STATE_ERROR:
                this.playing = false;
                // A negative int code such as -1 becomes 4294967295 here, so it can be compared
                // with the positive long constant below.
                long errorCode = playbackStateCompat.getErrorCode() & 0xffffffffL;
                // On this hardware decoder error, disable hardware decoding and start playback again.
                if (this.configuration.preferredDecoder == PlaybackConfiguration.PreferredDecoder.HARDWARE && errorCode == 2147614721L) {
                    // The flag is static, so turning hardware decoding off affects later playback
                    // started through PlaybackController, not only this session.
                    PlaybackController.hardwareDecodingEnabled = false;
                    // The failed session is torn down first; the restart needs the activity, host
                    // view and parameters of the original start and is skipped if any of them is
                    // missing.
                    playbackController.tearDown(playbackController.hostView);
                    if (playbackController.activityRef != null && playbackController.hostView != null && playbackController.pendingParams != null) {
                        playbackController.startPlayback((Activity) playbackController.activityRef.get(), playbackController.hostView, playbackController.pendingParams);
                        return;
                    }
                    return;
                }
                // Any other error, or this error without a hardware decoder preference, completes
                // the emitter; the restart path leaves it open.
                this.emitter.onCompleted();
                return;
            default:
                return;
        }
    }
}
