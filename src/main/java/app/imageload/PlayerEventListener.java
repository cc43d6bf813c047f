/*
 * Watches a player while playback starts, and completes the start action's emitter once playback
 * is under way or the start has ended without playing. Completion needs a buffering event followed
 * by a resume event. A finish or error event completes at once, after stopping the stream session.
 * Each completing path removes this listener from the player first. On resume, it also refreshes
 * the published duration for VOD media.
 */
package app.imageload;

import mediasession.PlaybackSession;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import app.player.BasePlayer;
import app.player.EmptyPlayerListener;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.mediaengine.MediaException;
import app.engine.PlaybackInstance;

import rx.Emitter;

public final class PlayerEventListener extends EmptyPlayerListener {

    public final StartPlaybackAction owner;

    public final Emitter emitter;

    /**
     * Set by the first buffering event. A resume that arrives before it leaves the listener
     * attached, waiting for a later resume.
     */
    public boolean initialBufferingReceived = false;

    public PlayerEventListener(StartPlaybackAction owner, Emitter emitter) {
        super();
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override // app.player.EmptyPlayerListener
    public final void onFinished() {
        EventLogger.getInstance().logWarn("MediaSession", "Got onStopped() for player {} while trying to start playback", new Object[]{this.owner.model});
        this.owner.model.removeListener(this);
        // The stream session is stopped only when the authorization holds one. The emitter is
        // completed, not errored, so a failed start reaches subscribers as a normal completion.
        StreamSessionManager manager = this.owner.authorization.getStreamSessionManager();
        if (manager != null) {
            manager.stopSession();
        }
        this.emitter.onCompleted();
    }

    @Override // app.player.EmptyPlayerListener
    public final void onMetadata(String description, String detail, long code) {
        // The error code is logged in hexadecimal, so a code of 255 appears as ff.
        EventLogger.getInstance().logWarn("MediaSession", "Got onError() for player {} while trying to start playback - error description: {}, error code: {}", new Object[]{this.owner.model, description, Long.toHexString(code)});
        this.owner.model.removeListener(this);
        StreamSessionManager manager = this.owner.authorization.getStreamSessionManager();
        if (manager != null) {
            manager.stopSession();
        }
        this.emitter.onCompleted();
    }

    @Override // app.player.EmptyPlayerListener
    public final void onResume() {
        StartPlaybackAction owner = this.owner;
        PlaybackSession playbackSession = owner.session;
        BasePlayer model = owner.model;
        PlaybackInstance tsBuffer = model.mediaPlayer;
        long bufferDuration;
        // -1 marks an unknown duration. It is used when there is no media player or when the
        // player throws a MediaException.
        if (tsBuffer != null) {
            try {
                if (false) {
                    throw (MediaException) null;
                }
                bufferDuration = tsBuffer.getDuration();
            } catch (MediaException e) {
                e.printStackTrace();
                bufferDuration = -1L;
            }
        } else {
            bufferDuration = -1L;
        }
        // Metadata is touched only when the session publishes it and already has some.
        if (playbackSession.configuration.publishMetadata) {
            MediaMetadataCompat currentMetadata = playbackSession.mediaController.getMetadata();
            if (currentMetadata != null) {
                playback.PlaybackSession session = playbackSession.session;
                Long duration = bufferDuration;
                if (session.mediaType == MediaConstants.MEDIA_TYPE.VOD) {
                    Bundle metadataBundle = currentMetadata.getBundle();
                    // A positive player duration wins. Otherwise, as with -1 or 0, the existing
                    // metadata duration is kept, defaulting to 0 when absent. The boxed value is
                    // never null here.
                    long duration2 = duration != null && duration.longValue() > 0L ? duration.longValue()
                            : metadataBundle.getLong("android.media.metadata.DURATION", 0L);
                    MediaMetadataCompat metaData = new MediaMetadataCompat.Builder(currentMetadata).putLong("android.media.metadata.DURATION", duration2).build();
                    MediaSessionCompat mediaSession = playbackSession.mediaSession;
                    mediaSession.setMetadata(metaData);
                }
            }
        }
        EventLogger.getInstance().logVerbose("MediaSession", "Got onPlaying() for player {}", model);
        if (this.initialBufferingReceived) {
            EventLogger.getInstance().logVerbose("MediaSession", "initial buffering event already received, playback started");
            model.removeListener(this);
            this.emitter.onCompleted();
        }
    }

    @Override // app.player.EmptyPlayerListener
    public final void onBuffering() {
        this.initialBufferingReceived = true;
    }
}
