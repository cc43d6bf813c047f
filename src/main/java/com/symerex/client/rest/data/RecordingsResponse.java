/*
 * Gson fills the recording list by field name; it starts empty, so a missing key gives an empty
 * list.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile's single recordings.
 */
@SuppressWarnings("ALL")
public class RecordingsResponse {
    public List<Recording> recording = new ArrayList<>();
}
