package app.playback.session;

import android.content.Context;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerType;

import app.di.DependencyComponent;

import app.callbacks.StringJoiner;

import app.media.PlayableMedia;
import app.helpers.AudioCapabilitiesHolder;

import app.player.BasePlayer;
import app.player.PlaybackSnapshot;


/**
 * A {@link PlaybackStarter} which plays media through the standard mediaengine APIs
 */
public final class DefaultPlaybackStarter implements PlaybackStarter {

    /**
     * Holds no state, so there is nothing to reset.
     */
    @Override
    public void reset() {

    }

    /**
     * Keeps no per-stream state, so a tag changes nothing here.
     */
    @Override
    public void onId3Received() {

    }

    @Override
    public void start(MediaSessionType type, PlayerType playerType, PlayableMedia content, String cdnStreamId,
                      Context context, PlaybackSnapshot snapshot) {
        BasePlayer player = snapshot.player;
        // The URL is signed with the stream session's salt (cdnStreamId) when the player type
        // needs it; an empty URL means no template exists for the media class.
        String playbackUrl = ((DependencyComponent) AppManager.dependencies).getPlaybackUrlBuilder()
                .buildMediaUrl(context, type, content, playerType, cdnStreamId);
        if (player.restartUrl != null) {
            // A restart on another stream (the non-DAI one after a DAI failure) plays that URL.
            playbackUrl = player.restartUrl;
        }
        if (playbackUrl.isEmpty()) {
            player.onError(new MediaException(400L, "No playback URL for media class " + content.getMediaClass()));
            return;
        }
        EventLogger.getInstance().logDebug("h", StringJoiner.concat("Playing url: ", playbackUrl));

        try {
            // Negative start positions are clamped to zero and converted to milliseconds; for
            // example, 90 seconds becomes 90000 ms.
            player.mediaPlayer.open(playbackUrl, null, Math.max(0L, player.startPosition) * 1000L);
            player.mediaPlayer.applySettings(AudioCapabilitiesHolder.current);
            EventLogger.getInstance().logDebug("h", "registering token status listener");
            // The token listener is registered only after open and settings succeed, so a failed
            // open leaves none registered.
            player.authController.addTokenListener(player.tokenListener);
        } catch (MediaException e) {
            player.onError(e);
        }
    }
}
