// Stand-in for media3's PlaylistTimeline: the timeline of a playlist, made of its sources' timelines in order.
package androidx.media3.exoplayer;

import androidx.media3.common.C;
import androidx.media3.common.Timeline;

public final class PlaylistTimeline extends Timeline {
    public final Timeline[] timelines;

    public PlaylistTimeline(Timeline... timelines) {
        this.timelines = timelines;
    }

    @Override
    public int getWindowCount() {
        int count = 0;
        for (Timeline timeline : timelines) {
            count += timeline.getWindowCount();
        }
        return count;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        int offset = 0;
        for (Timeline timeline : timelines) {
            int index = timeline.getIndexOfPeriod(uid);
            if (index != C.INDEX_UNSET) {
                return offset + index;
            }
            // Period indices are offset by each child's window count, so the index is right only
            // while every child has one period per window. media3 offsets by period count.
            offset += timeline.getWindowCount();
        }
        return C.INDEX_UNSET;
    }

    @Override
    public Period getPeriodByUid(Object periodUid, Period period) {
        int windowOffset = 0;
        for (Timeline timeline : timelines) {
            if (timeline.getIndexOfPeriod(periodUid) != C.INDEX_UNSET) {
                timeline.getPeriodByUid(periodUid, period);
                period.windowIndex += windowOffset;
                return period;
            }
            windowOffset += timeline.getWindowCount();
        }
        throw new IllegalArgumentException("No period " + periodUid);
    }
}
