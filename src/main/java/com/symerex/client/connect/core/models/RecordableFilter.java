/*
 * Accepts only content whose program can be recorded and has no recording scheduled yet; it reads
 * item.program directly.
 */
package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;

public final class RecordableFilter implements rx.functions.Func1<ContentData, Boolean> {
    @Override
    public final Boolean call(ContentData item) {
        return RecordingUtils.INSTANCE.canRecordProgram(item.program)
                && !RecordingUtils.INSTANCE.hasScheduledRecording(item.program);
    }
}
