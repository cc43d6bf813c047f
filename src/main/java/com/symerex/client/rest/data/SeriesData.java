/*
 * Adds series fields to SharedRefBaseObject: media and offers lists that start empty, longs for
 * the latest airing and the availability window that stay 0 unless set, and shared_ref_id.
 */
package com.symerex.client.rest.data;

import com.symerex.client.rest.data.sharedref.SharedRefBaseObject;
import java.util.ArrayList;
import java.util.List;

/**
 * A series with the on-demand media of its latest episode.
 */
@SuppressWarnings("ALL")
public class SeriesData extends com.symerex.client.rest.data.sharedref.SharedRefBaseObject {
    public List<MediaData> media = new ArrayList<>();
    public List<OfferInfo> offers = new ArrayList<>();
    public long latest_original_air_date;
    public long latest_duration;
    public long start_of_availability;
    public long expires;
    public String shared_ref_id = "";
}
