package app.playback.session;

import android.content.Context;

import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.mediaengine.PlayerType;

import app.media.PlayableMedia;
import app.player.PlaybackSnapshot;

/**
 * Used to start playback by updating a player with a session.
 */
public interface PlaybackStarter {
    /**
     * Clears any state kept between starts.
     */
    void reset();

    /** An ID3 tag arrived in the stream being played. */
    void onId3Received();
    /**
     * Resolves a playback URL for the content and opens it on the snapshot's player.
     */
    void start(
            MediaSessionType type,
            PlayerType playerType,
            PlayableMedia content,
            String cdnStreamId,
            Context context,
            PlaybackSnapshot snapshot);
}
