/*
 * Holds the full series recording rules returned for a profile, as DalnoVik objects.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile's series recording rules, in full.
 */
@SuppressWarnings("ALL")
public class DalnoVikDetailsResponse {
    public List<DalnoVik> series_recording_details = new ArrayList<>();
}
