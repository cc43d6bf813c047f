/*
 * Plays an on-demand item on top of BasePlayer, keeping the event log's content info pointed at
 * the item and saving it to recents. End of media saves the item's full duration. A stop that
 * follows no error and was not explicitly requested saves the current media time instead. The
 * position always comes straight from the player's media time.
 */
package app.playback3;

import android.app.Activity;
import android.content.Context;

import app.media.PlayableMedia;
import app.player.BasePlayer;
import mediasession.PlaybackSession;

import com.symerex.client.connect.core.RecentsHelper;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.rest.data.VideoOnDemandData;

public final class VodPlayback extends BasePlayer {
    public final VideoOnDemandData vod;

    public VodPlayback(final PlaybackSession playbackController, final Context context, final Activity activity,
                       final PlayableMedia media, final StreamSessionManager streamSessionManager,
                       final String eventLogCategory) {
        super(playbackController, context, activity, media, streamSessionManager, eventLogCategory);
        // May be null; both recents paths check for it before saving.
        vod = playbackController.session.content.vod;
    }

    @Override
    public final void postPlaybackEnded() {
        super.postPlaybackEnded();
        // End of media records the whole duration as watched.
        if (enabled && vod != null) {
            long playbackMillis = vod.duration;
            RecentsHelper.logRecents("Add recents for vod");
            RecentsHelper.saveRecents(RecentsHelper.buildRecentsItems(ContentDataFactory.fromVod(vod),
                    playbackMillis, false));
        }
    }

    @Override
    public final void releaseSessions() {
        EventLogger.getInstance().logInfo("j", "onStopped()");
        EventLogger.getInstance().contentInfo.update(vod, null);
        super.releaseSessions();
    }

    @Override
    public final void beginMediaStats() {
        super.beginMediaStats();
        if (!released) {
            EventLogger.getInstance().contentInfo.update(vod, null);
        }
    }

    @Override
    public final void stopPlayback2() {
        EventLogger.getInstance().logInfo("j", "stop PlaybackInstance: {}", mediaPlayer);
        if (mediaPlayer != null && loginController.getLoginStatus() == LoginStatus.LoggedIn) {
            // Keeps the last media time, clamped at 0, as the resume point before the base stop
            // runs.
            startPosition = Math.max(0, getMediaTime2());
            // A stop after an error, or one that was explicitly requested, adds nothing to
            // recents.
            if (!hasError && !stopRequested) {
                EventLogger.getInstance().logInfo("j", "Recents Add VOD");
                if (enabled && vod != null && mediaPlayer != null) {
                    // Unlike startPosition, this saved position is not clamped at 0.
                    long position = getMediaTime2();
                    RecentsHelper.logRecents("Add recents for vod");
                    RecentsHelper.saveRecents(RecentsHelper.buildRecentsItems(ContentDataFactory.fromVod(vod),
                            position, false));
                }
            }
        }
        super.stopPlayback2();
    }

    @Override
    public final long getCurrentPosition() {
        return getMediaTime2();
    }

    @Override
    public final String getContentId() {
        return vod.id;
    }

    @Override
    public final void onPlaybackResumed() {
        // Reports the current media time against the item's full duration.
        watchdog.logPosition(MediaConstants.MEDIA_TYPE.VOD, getMediaTime2(), vod.duration);
        EventLogger.getInstance().contentInfo.update(vod, null);
        EventLogger.getInstance().mediaStats.update(stats);
        EventLogger.getInstance().logInfo("j", "Log video start for on demand item named {}", vod.name);
        EventLogger.getInstance().postEvent(new PlaybackStartedEvent());
    }

}
