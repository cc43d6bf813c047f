/*
 * Built only through its constructor, which takes the series, the devices to record on and the
 * per-channel changes, and keeps the very lists it is given.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of an update-series-recording request.
 */
@SuppressWarnings("ALL")
public class UpdateDalnoVik {
    public String series_id = "";
    public List<String> recording_devices = new ArrayList<>();
    public List<CreateSeriesChannelInfo> update_series_channel_info = new ArrayList<>();

    /**
     * Passing null here replaces the empty defaults with null.
     */
    public UpdateDalnoVik(String series_id, List<String> recording_devices, List<CreateSeriesChannelInfo> update_series_channel_info) {
        this.series_id = series_id;
        this.recording_devices = recording_devices;
        this.update_series_channel_info = update_series_channel_info;
    }
}
