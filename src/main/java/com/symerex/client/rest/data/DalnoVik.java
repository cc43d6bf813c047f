/*
 * ObjectBox entity for a series recording rule, also used as a JSON shape in responses. The two
 * transient fields travel in the JSON but are never stored.
 */
package com.symerex.client.rest.data;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Transient;

/**
 * A series recording rule: record the episodes of a series on a channel (or on all channels).
 */
@SuppressWarnings("ALL")
@Entity
public class DalnoVik {


    /**
     * Store-assigned key, separate from the backend's id; zero marks an object not yet put, and
     * the cursor writes the assigned key back here.
     */
    @Id
    public long _objectId;
    /**
     * Indexed, so queries by series can use the index instead of scanning every rule.
     */
    @Index
    public String series_id = "";
    public String channel_id = "";
    public String profile_id = "";
    public String id = "";
    public String name = "";
    public long creation_time;
    public boolean allow_repeat_recording;
    public String post_roll_duration = "";
    public boolean is_series_across_all_channels;
    /** Versions of the series' guide data and schedule the lineup sends with the rule (not stored). */
    @Transient
    public String epg_version;
    @Transient
    public String series_schedule_version;
}
