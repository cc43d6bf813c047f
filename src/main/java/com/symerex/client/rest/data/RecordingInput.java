/*
 * Gson turns this request body into JSON by field name. Fields start as empty strings and an empty
 * list rather than null, so Gson writes them out instead of leaving them out.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a single-recording request: the program to record (or the recording to act on) and where.
 */
@SuppressWarnings("ALL")
public class RecordingInput {
    public String recording_id = "";
    public String program_id = "";
    public List<String> recording_devices = new ArrayList<>();
    public String post_roll_duration = "";
    public String client_device_id = "";
}
