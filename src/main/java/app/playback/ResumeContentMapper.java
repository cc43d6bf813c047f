/*
 * Maps a Boolean flag to the kind of resumable content for one program: blackout when the flag is
 * true, else catchup, startover or live, chosen by the program's flags. The stored mode, offset
 * and live edge are used only in the timeshift-only live case, to decide whether live playback is
 * marked resumable.
 */
package app.playback;

import rx.functions.Func1;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.data.ResumableContent;
import com.symerex.client.rest.data.ProgramData;

public final class ResumeContentMapper implements Func1 {
    public final ContentData content;
    public final int mode;
    public final long offset;
    public final long liveEdge;

    public ResumeContentMapper(ContentData contentData, int i, long offset, long liveEdge) {
        this.content = contentData;
        this.mode = i;
        this.offset = offset;
        this.liveEdge = liveEdge;
    }

    @Override
    public final Object call(Object obj) {
        ResumableContent resumableContent;
        // A true input wins over every program flag and yields a blackout that is not resumable.
        if (((Boolean) obj).booleanValue()) {
            return new ResumableContent(ResumableContent.Type.BLACKOUT, false);
        }

        // Catchup takes precedence over startover and is always marked resumable.
        if (this.content.program.is_catchup_enabled) {
            resumableContent = new ResumableContent(ResumableContent.Type.CATCHUP, true);
        } else {
            // Startover needs content that has not expired without catchup; whether it is
            // resumable comes from MediaUtils, checked against the current session.
            if (!this.content.isExpiredWithoutCatchup() && this.content.program.is_startover_enabled) {
                resumableContent = new ResumableContent(ResumableContent.Type.STARTOVER, MediaUtils.isStartoverAvailable(this.content.program, MediaSessionManager.getInstance().currentSession));
            } else {
                ProgramData programData = this.content.program;
                // The stored position only matters for a program with timeshift but neither
                // catchup nor startover, a positive timeshift duration, and a live channel
                // playing.
                if (programData != null && programData.is_timeshift_enabled && !programData.is_catchup_enabled && !programData.is_startover_enabled && programData.timeshift_duration > 0 && MediaUtils.isLiveChannelPlaying()) {
                    // A -1 in either mode or offset means no position is known, so live playback
                    // starts without resume.
                    if (this.mode == -1 || this.offset == -1) {
                        resumableContent = new ResumableContent(ResumableContent.Type.LIVE, false);
                    } else {
                        // The target is the program start time plus mode, clamped to the live
                        // edge; e.g. start 1000, mode 300 and live edge 1200 give 1200 rather than
                        // 1300, and with offset 1250 that is below offset, so live is not
                        // resumable.
                        long position = this.content.getStartTime() + this.mode;
                        if (position >= this.liveEdge) {
                            EventLogger.getInstance().logDebug("h", "tried to seek past the live point, jumping to live");
                            position = this.liveEdge;
                        }
                        // Live is marked resumable only when the target is at or past offset.
                        if (position >= this.offset) {
                            resumableContent = new ResumableContent(ResumableContent.Type.LIVE, true);
                        } else {
                            resumableContent = new ResumableContent(ResumableContent.Type.LIVE, false);
                        }
                    }
                } else {
                    resumableContent = new ResumableContent(ResumableContent.Type.LIVE, false);
                }
            }
        }
        return resumableContent;
    }
}
