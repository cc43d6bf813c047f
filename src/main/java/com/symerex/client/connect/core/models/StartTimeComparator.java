/*
 * Orders content by program start time, ascending, and breaks ties by channel_id's compareTo.
 * Example: two programs starting at 500 on channels b and a put a first. Both items need a
 * non-null program.
 */
package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

public final class StartTimeComparator implements rx.functions.Func2<ContentData, ContentData, Integer> {
    @Override
    public final Integer call(ContentData model1, ContentData model2) {
        final ProgramData program1 = model1.program;
        final ProgramData program2 = model2.program;
        final long time1 = program1.start_time;
        final long time2 = program2.start_time;

        return time1 == time2 ? program1.channel_id.compareTo(program2.channel_id)
                : Long.compare(time1, time2);
    }
}
