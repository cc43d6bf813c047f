/*
 * Plays a catch-up or start-over program on top of RecordingPlayback, linking the session's
 * recording to the program from its content data. The constructor fills the recording's empty
 * category and genre list from the program and decides start-over mode once, so later steps read
 * final fields. Watch progress goes to recents through the shared recentsPending flag: at end of
 * media with the full program duration, or on stop with the watched offset. Both paths clear the
 * flag before adding, so whichever runs first writes the entry. updateRecordingLog tags the
 * logger's content info as catch-up or start-over and as live or not.
 */
package app.playback3;

import android.app.Activity;
import android.content.Context;

import app.media.PlayableMedia;
import com.symerex.client.connect.core.RecentsHelper;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.ProgramWrapper;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;
import mediasession.PlaybackSession;

public final class CatchupPlaybackController extends RecordingPlayback {
    /**
     * Program built from the session's content data; null when the session has no content, and
     * every use below checks for that.
     */
    public final ProgramWrapper catchupProgram;
    /**
     * True only when the recording is airing now and the program allows start-over; fixed in the
     * constructor.
     */
    public final boolean isStartOver;
    /**
     * Session recording after the category and genre backfill; may be null.
     */
    public final Recording recording2;

    public CatchupPlaybackController(PlaybackSession playbackSession, Context context, Activity rootActivity, PlayableMedia channelData, StreamSessionManager streamManager, String contentComponentsList) {
        super(playbackSession, context, rootActivity, channelData, streamManager, contentComponentsList);
        boolean startOver = false;
        Recording recording = playbackSession.session.getRecording();
        ContentData contentData = playbackSession.session.programContent;
        this.catchupProgram = contentData != null ? new ProgramWrapper(contentData.program) : null;
        // Fill a missing category from the program so logging and recents see one; a recording
        // that already has a category keeps it.
        if (recording != null && StringUtils.isEmpty(recording.category) && this.catchupProgram != null && this.catchupProgram.getProgram() != null) {
            recording.category = this.catchupProgram.getProgram().category;
        }
        // Same backfill for genre_list; the negated condition reads: program and recording exist
        // and the recording's genre list is empty.
        if (!(this.catchupProgram == null || this.catchupProgram.getProgram() == null || recording == null || !StringUtils.isEmpty(recording.genre_list))) {
            recording.genre_list = this.catchupProgram.getProgram().genre_list;
        }
        this.recording2 = recording;
        if (this.recording2 != null && RecordingUtils.isRecordingAiringNow(this.recording2) && this.catchupProgram != null && this.catchupProgram.getProgram() != null && this.catchupProgram.getProgram().is_startover_enabled) {
            startOver = true;
        }
        this.isStartOver = startOver;
    }

    @Override
    public final void postPlaybackEnded() {
        // At end of media the whole program duration counts as watched, but only when playback got
        // ready and no stop already wrote recents.
        if (this.playbackReady && this.recentsPending && this.catchupProgram != null && this.catchupProgram.program != null) {
            EventLogger.getInstance().logVerbose("a", "Add recents for Catchup player on EOM.");
            // Cleared before adding so a later stop cannot add a second entry.
            this.recentsPending = false;
            RecentsHelper.addRecentsForCatchup(this.catchupProgram, this.recording2, this.catchupProgram.program.duration, this.isStartOver);
        }
        super.postPlaybackEnded();
    }

    @Override
    public final void stopPlayback2() {
        if (this.mediaPlayer != null) {
            // The position is saved only for a logged-in user, clamped at zero so a negative
            // player position never becomes the start position.
            if (this.loginController.getLoginStatus() == LoginStatus.LoggedIn) {
                this.startPosition = Math.max(0, getCurrentPosition());
                // Failed or completed playback skips the stop-time recents.
                if (!this.hasError && !this.isCompleted) {
                    addRecentsOnStop();
                }
            }
        }
        super.stopPlayback2();
    }

    @Override
    public final void addRecentsOnStop() {
        if (this.playbackReady && this.recentsPending && this.catchupProgram != null && this.catchupProgram.program != null && this.mediaPlayer != null) {
            this.recentsPending = false;
            // Offset into the program is player position minus program start; e.g. position
            // 1000000 with start 400000 gives 600000, then capped at the duration. A negative
            // offset adds nothing, yet the flag stays cleared.
            long v = getCurrentPosition() - this.catchupProgram.program.start_time;
            if (v >= 0) {
                RecentsHelper.addRecentsForCatchup(this.catchupProgram, this.recording2, Math.min(v, this.catchupProgram.program.duration), this.isStartOver);
            }
        }
    }

    @Override
    public final void updateRecordingLog() {
        String str;
        ProgramWrapper programWrapper = this.catchupProgram;
        ProgramData program = programWrapper != null ? programWrapper.getProgram() : null;
        if (program != null) {
            // catchup wins when both flags are set; with neither, an empty mode string is passed.
            if (program.is_catchup_enabled) {
                str = "catchup";
            } else if (program.is_startover_enabled) {
                str = "startover";
            } else {
                str = "";
            }
        } else {
            str = "";
        }
        if (this.recording2 != null) {
            EventLogger.getInstance().contentInfo.update(this.recording2, str);
        }
        // ContentType depends on airing state and on whether the category contains movies; with no
        // program it keeps what contentInfo.update set.
        if (program != null && RecordingUtils.isAiringNow(program)) {
            EventLogger.getInstance().contentInfo.ContentType = program.category.contains("movies") ? "Live - Catchup (Movie)" : "Live - Catchup (Show)";
        }
        if (program != null && !RecordingUtils.isAiringNow(program)) {
            EventLogger.getInstance().contentInfo.ContentType = program.category.contains("movies") ? "Catchup (Movie)" : "Catchup (Show)";
        }
        // Player stats are pushed to the logger in every case.
        EventLogger.getInstance().mediaStats.update(this.stats);
    }
}
