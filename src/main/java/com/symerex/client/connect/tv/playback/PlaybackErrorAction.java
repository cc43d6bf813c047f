/*
 * Handles a playback failure in one of two ways picked by the type given at construction. Type 0
 * only backs out of the playback fragment. Any other type logs the error and, for a
 * PlaybackException of error type 14, reloads the content, but only when the media session is idle
 * or stopped, so a playback that is already running is left alone.
 */
package com.symerex.client.connect.tv.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.tv.TvMainFragment;

import rx.functions.Action1;
import app.playback.MediaSessionManager;

/**
 * Error handling for the playback helper methods.
 */
public final class PlaybackErrorAction implements Action1<Throwable>
{
    public final int type;
    public final PlaybackHelper player;

    public PlaybackErrorAction(PlaybackHelper helper, int type)
    {
        this.type = type;
        this.player = helper;
    }

    @Override
    public void call(Throwable throwable)
    {
        switch (type) {
            case 0:
                ((TvMainFragment) player.screenController).playbackFragment.handleBackPressed();
                break;

            default:
            {
                // The throwable's cause is what gets logged, not the throwable itself, and the
                // cause can be null.
                EventLogger.getInstance().logError("n0", "Error while trying to start playback {}", throwable.getCause());
                if (throwable instanceof PlaybackException &&
                        ((PlaybackException) throwable).getPlaybackErrorType() == 14) {
                    MediaControllerCompat mediaController = MediaSessionManager.getInstance().mediaController;
                    // With no controller or no playback state the value stays STATE_NONE, which
                    // counts as idle and lets the reload happen.
                    int state = PlaybackStateCompat.STATE_NONE;
                    if (mediaController != null) {
                        PlaybackStateCompat playbackState = mediaController.getPlaybackState();
                        if (playbackState != null) {
                            state = playbackState.getState();
                        }
                    }
                    if (state == PlaybackStateCompat.STATE_NONE
                            || state == PlaybackStateCompat.STATE_STOPPED) {
                        player.loadContent(true);
                    }
                }
                break;
            }
        }
    }
}
