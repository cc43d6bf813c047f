/*
 * Wraps the rules as DalnoVik entries in series_recording, which is empty when there are none.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile's series recording rules.
 */
@SuppressWarnings("ALL")
public class SeriesRecordingsResponse {
    public List<DalnoVik> series_recording = new ArrayList<>();
}
