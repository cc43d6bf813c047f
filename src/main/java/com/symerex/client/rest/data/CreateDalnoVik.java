/*
 * Request body for creating a series recording on the listed devices and channels.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a create-series-recording request.
 */
@SuppressWarnings("ALL")
public class CreateDalnoVik {
    public String series_id = "";
    public List<String> recording_devices = new ArrayList<>();
    public List<CreateSeriesChannelInfo> create_series_channel_info = new ArrayList<>();
    public String client_device_id = "";

    /**
     * Stores the arguments as given, with no copy and no null check, so the lists stay shared with
     * the caller and a null argument replaces the empty default.
     */
    public CreateDalnoVik(String series_id, List<String> recording_devices, List<CreateSeriesChannelInfo> create_series_channel_info, String client_device_id) {
        this.series_id = series_id;
        this.recording_devices = recording_devices;
        this.create_series_channel_info = create_series_channel_info;
        this.client_device_id = client_device_id;
    }
}
