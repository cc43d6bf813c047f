/*
 * Maps a ProgramResponse to the program that covers atTime, optionally only among programs with
 * catch-up or start-over enabled. When no program matches, it returns a TBA program of duration
 * 1800 that starts at fallbackStart on channelId.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.util.StringUtils;
import app.helpers.CommonUtils;
import rx.functions.Func1;

public final class ProgramAtTimeMapper implements Func1 {

    public final boolean requireCatchup;
    public final long atTime;
    public final String channelId;
    public final long fallbackStart;

    public ProgramAtTimeMapper(boolean requireCatchup, long atTime, String channelId, long fallbackStart) {
        this.requireCatchup = requireCatchup;
        this.atTime = atTime;
        this.channelId = channelId;
        this.fallbackStart = fallbackStart;
    }

    @Override
    public final Object call(Object o) {
        long time = this.atTime;
        ProgramResponse response = (ProgramResponse) o;

        if (StringUtils.isNotEmpty(response.programs)) {
            for (ProgramData next : response.programs) {
                boolean isRangeRelevant = true;

                // With requireCatchup, a program that covers atTime but has neither flag is passed
                // over, and the scan goes on.
                if (this.requireCatchup && !(next.is_catchup_enabled || next.is_startover_enabled)) {
                    isRangeRelevant = false;
                }

                if (CommonUtils.inRange(time, next.start_time, next.end_time) && isRangeRelevant) {
                    return next;
                }

                // The early exit is only correct when programs are sorted by start time; for
                // example, at 1000 with a rejected 900–1100 program followed by one starting at
                // 1100, the loop stops and the TBA program is returned.
                if (next.start_time > time) {
                    break;
                }
            }
        }

        return ProgramUtils.createTbaProgram(this.fallbackStart, 1800, this.channelId);
    }
}
