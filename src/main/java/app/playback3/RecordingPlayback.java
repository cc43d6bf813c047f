/*
 * Plays a recorded program on top of BasePlayer, keeping the event log's content info current and
 * saving the recording to recents. The constructor rejects a missing or not full-details
 * recording, so the rest of the class works with a set recording. recentsPending is raised on each
 * transition to playing. It is cleared by whichever comes first: end of media, which saves the
 * full recording length, or a normal stop, which saves the watched offset. The stop also stores
 * the last media time in startPosition, which getCurrentPosition measures from.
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
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.rest.data.Recording;

public class RecordingPlayback extends BasePlayer {

    public final Recording recording;
    /**
     * True once playback has reached playing and recents have not yet been saved for it. It stops
     * end of media and stop from both saving.
     */
    public boolean recentsPending;

    public RecordingPlayback(final PlaybackSession playbackController, final Context context,
                             final Activity activity, final PlayableMedia media,
                             final StreamSessionManager streamSessionManager, final String eventLogCategory) {
        super(playbackController, context, activity, media, streamSessionManager, eventLogCategory);
        recording = playbackController.session.getRecording();
        // Fails construction at once rather than letting logging and recents run on partial
        // recording data.
        if (recording == null || !RecordingUtils.isValidRecording(recording)) {
            throw new IllegalArgumentException("Recording object should be full details recording!");
        }
    }

    @Override
    public void postPlaybackEnded() {
        super.postPlaybackEnded();
        if (enabled && recentsPending && recording != null) {
            EventLogger.getInstance().logInfo("i", "Add recents for recording player on EOM.");
            recentsPending = false;
            // At end of media the full recording length is saved, not the playback position.
            long playbackMillis = ContentUtils.getRecordingDuration(recording);
            RecentsHelper.logRecents("Add recents for Recording.");
            RecentsHelper.saveRecents(RecentsHelper.buildRecentsItems(ContentDataFactory.fromRecording(recording),
                    playbackMillis, false));
        }
    }

    @Override
    public final void handlePlaying() {
        super.handlePlaying();
        recentsPending = true;
    }

    @Override
    public final void releaseSessions() {
        EventLogger.getInstance().logInfo("i", "onStopped()");
        updateRecordingLog();
        super.releaseSessions();
    }

    @Override
    public final void beginMediaStats() {
        super.beginMediaStats();
        if (!released) {
            updateRecordingLog();
            // The start position logged is the offset from getCurrentPosition, derived from the
            // stored startPosition.
            final String formatedMediaConsumedDuration = String.valueOf(getCurrentPosition());
            EventLogger.getInstance().mediaStats.VideoStartPosition = formatedMediaConsumedDuration;
        }
    }

    @Override
    public void stopPlayback2() {
        if (mediaPlayer != null && loginController.getLoginStatus() == LoginStatus.LoggedIn) {
            // Stores the last media time, clamped at 0, as the resume point before the base stop
            // runs.
            startPosition = Math.max(0, getMediaTime2());
            // A stop after an error, or one that was explicitly requested, saves nothing to
            // recents.
            if (!hasError && !stopRequested) {
                addRecentsOnStop();
            }
        }
        super.stopPlayback2();
    }

    public void addRecentsOnStop() {
        EventLogger.getInstance().logInfo("i", "Add recents for recording player on playback stopped.");
        if (enabled && recentsPending && recording != null && mediaPlayer != null) {
            recentsPending = false;
            RecordingUtils.TimeSpan recordingTimeSpan = RecordingUtils.getRecordingTimeSpan(recording);
            // The saved position is relative to the recording: media time minus the start of its
            // time span.
            long playbackMillis = getMediaTime2() - recordingTimeSpan.startTime;
            RecentsHelper.logRecents("Add recents for Recording.");
            RecentsHelper.saveRecents(RecentsHelper.buildRecentsItems(ContentDataFactory.fromRecording(recording),
                    playbackMillis, false));
        }
    }

    public void updateRecordingLog() {
        if (recording != null) {
            EventLogger.getInstance().contentInfo.update(recording, "recording");
            // If the recording is both airing and available, the second assignment wins and the
            // plain recording label is logged.
            if (RecordingUtils.isRecordingAiringNow(recording)) {
                EventLogger.getInstance().contentInfo.ContentType = recording.category.contains("movies")
                        ? "Live - Recording (Movie)" : "Live - Recording (Show)";
            }
            if (RecordingUtils.isAvailable(recording)) {
                EventLogger.getInstance().contentInfo.ContentType = recording.category.contains("movies")
                        ? "Recording (Movie)" : "Recording (Show)";
            }
        }
        EventLogger.getInstance().mediaStats.update(stats);
    }

    @Override
    public final String getContentId() {
        return recording != null ? recording.id : null;
    }

    @Override
    public final long getCurrentPosition() {
        // Example: startPosition 1,500 with recording_start_time 1,000 gives 500. Any
        // startPosition at or before the start gives 0.
        final long differenceSeconds = startPosition - recording.recording_start_time;
        return differenceSeconds > 0 ? differenceSeconds : 0;
    }

    @Override
    public final void onPlaybackResumed() {
        // The length given to the watchdog is the recording's end time minus its start time.
        watchdog.logPosition(MediaConstants.MEDIA_TYPE.VOD, getCurrentPosition(),
                recording.recording_end_time - recording.recording_start_time);
        updateRecordingLog();
        EventLogger.getInstance().logInfo("i", "log video start for recording named {}", recording.name);
        EventLogger.getInstance().postEvent(new PlaybackStartedEvent());
    }

}
