/*
 * Predicate for catchup ContentData items, which ProgramListCallable passes to Observable.filter:
 * the window bounds and cutoff are fixed at construction and compared with each item's program
 * start and suspension times.
 */
package app.catchup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import functions.RecordingMapper;

public final class AiringInWindowFilter implements RecordingMapper {

    public final long windowStart;
    public final long windowEnd;
    public final long suspendCutoff;

    public AiringInWindowFilter(long timeFrom, long timeTo, long utcTime) {
        this.windowStart = timeFrom;
        this.windowEnd = timeTo;
        this.suspendCutoff = utcTime;
    }

    // Keeps programs starting inside the window that are not suspended before the cutoff.
    @Override
    public final Object call(Object obj) {
        // Every item must be ContentData; any other object throws ClassCastException.
        ProgramData programData = ((ContentData) obj).program;
        long suspensionTime = programData.suspension_time;
        long startTime = programData.start_time;
        // The window end is exclusive: with a window of 0 to 43200, a start of 43200 fails. A
        // suspension_time of 0 counts as never suspended, and a time equal to the cutoff passes.
        return windowStart <= startTime && startTime < windowEnd && (suspensionTime == 0 || suspensionTime >= suspendCutoff);
    }
}
