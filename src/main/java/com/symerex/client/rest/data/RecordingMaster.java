/*
 * Gson fills recordings from the recordings key and seriesRecordings from series_recordings; both
 * stay null when their key is absent.
 */
package com.symerex.client.rest.data;

import com.google.gson.annotations.SerializedName;

/**
 * All of a profile's recordings: single recordings and series rules.
 */
@SuppressWarnings("ALL")
public class RecordingMaster {
    public RecordingsResponse recordings;
    @SerializedName("series_recordings")
    public SeriesRecordingsResponse seriesRecordings;
}
