/*
 * Holds the per-channel results of a series-recording create or update for one series.
 */
package com.symerex.client.rest.data;

import com.symerex.platform.core.dto.ErrorWrapper;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of creating or updating a series recording, channel by channel: the rule made, or the error.
 */
@SuppressWarnings("ALL")
public class DalnoVikResponse {
    public String series_id = "";
    public List<SeriesRecordingInfo> series_recording_info = new ArrayList<>();

    /** One channel's outcome. */
    public static class SeriesRecordingInfo {
        public String channel_id = "";
        /**
         * This and error both default to null; by the class comment, one of them holds the
         * channel's outcome.
         */
        public DalnoVik series_recording;
        public ErrorWrapper error;
    }
}
