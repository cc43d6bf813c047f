package app.playback.session;

import android.content.Context;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerType;
import com.symerex.client.util.NetworkUtil;

import app.di.DependencyComponent;

import app.callbacks.StringJoiner;

import media.ChannelData;

import app.player.BasePlayer;
import app.player.PlaybackSnapshot;

import tracking.PlaybackSessionInfo;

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

    @Override
    public void start(MediaSessionType type, PlayerType playerType, ChannelData content, String cdnStreamId,
                      Context context, PlaybackSnapshot snapshot) {
        BasePlayer player = snapshot.player;
        String playbackUrl;
        try {
            // If URL resolution fails, the error goes to the player and no session is counted or
            // started.
            playbackUrl = ((DependencyComponent) AppManager.dependencies).getPlaybackUrlBuilder().resolveUrl(context, type, content, playerType, cdnStreamId);
        } catch (MediaException e) {
            player.onError(e.getErrorCode(), e.getMessage());
            return;
        }

        Context appContext = player.context;
        // The session counter is shared by all players and is bumped before the tracker receives
        // the new session ID.
        BasePlayer.sessionCount++;
        player.sessionStartTime = 0L;
        player.sessionEndTime = 0L;
        (player.sessionInfo = new PlaybackSessionInfo()).url = playbackUrl;
        player.source.getUri().toString();
        NetworkUtil.getConnectionType(appContext);
        PlaybackSessionInfo sessionInfo = player.sessionInfo;
        sessionInfo.url = playbackUrl;
        sessionInfo.startTime = 0L;
        sessionInfo.endTime = 0L;
        EventLogger.getInstance().playbackTracker.updatePlaybackSessionID(BasePlayer.sessionCount);
        player.onSessionStarted();
        EventLogger.getInstance().logDebug("h", StringJoiner.concat("Playing url: ", playbackUrl));

        try {
            // Negative bookmarks are clamped to zero and converted to milliseconds; for example,
            // 90 seconds becomes 90000 ms.
            player.engine.open(playbackUrl, player.mediaConfig, Math.max(0L, snapshot.bookmark.getPositionSeconds()) * 1000L);
            player.engine.applySettings(snapshot.trackSelection);
            EventLogger.getInstance().logDebug("h", "registering token status listener");
            // Listeners are registered only after open and settings succeed, so a failed open
            // leaves none registered.
            player.tokenManager.addStatusListener(player.tokenStatusListener);
            (player.networkMonitor = AppManager.networkMonitor).register(player.networkListener);
            player.notifyPlaybackStarted();
        } catch (MediaException e) {
            // An open failure is reported through the same error path as a URL failure, but the
            // session counter has already been incremented.
            player.onError(e.getErrorCode(), e.getMessage());
        }
    }
}
