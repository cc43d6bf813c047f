/*
 * Per-content playback settings whose constructor chooses the start position and the home-network
 * restriction from the content. The start position is the saved resume position, unless
 * ContentUtils.isNearlyComplete judges that position near the length given by getStartOffset. In
 * that case playback starts from 0.
 */
package app.player;

import android.util.TimingLogger;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.util.ContentUtils;

public final class PlaybackTiming
{
    public final ContentData content;
    public TimingLogger timingLogger;
    public boolean loaded;
    public boolean seeked;
    public boolean finished;
    public boolean autoPlay = true;
    /**
     * The -1 default never survives construction, because the constructor always overwrites it
     * with 0 or with the resume position.
     */
    public long startPosition = -1;
    public boolean live = false;
    public boolean resumable = true;
    public boolean stalled = false;
    /** The content plays only in the home network (out of home its playback is refused). */
    public boolean inHomeOnly;

    public PlaybackTiming(ContentData content)
    {
        this.content = content;
        long startOffset = getStartOffset(this.content);
        // content must be non-null, and its id is the key for the saved resume position.
        long resumePosition = ContentUtils.getResumePosition(this.content.id);

        this.startPosition = ContentUtils.isNearlyComplete(startOffset, resumePosition) ? 0 : resumePosition;
        this.inHomeOnly = !app.playback.PlaybackAccess.OUT_OF_HOME_NO_RECORDINGS.canPlayItem(this.content);
    }

    public static long getStartOffset(ContentData content)
    {
        // VOD and catch-up use the content's duration as their length; recordings use recording
        // duration; others 0.
        if (content.isVod())
            return ContentDataUtils.getDuration(content);
        else if (content.isRecording())
            return ContentUtils.getRecordingDuration(content.recording);
        else if (content.isCatchupAvailable())
            return ContentDataUtils.getDuration(content);
        else
            return 0;
    }
}
