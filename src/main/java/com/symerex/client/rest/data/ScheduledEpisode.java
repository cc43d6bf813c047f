/*
 * Stored as an entity whose series_id and shared_ref_id are indexed for lookups. Strings start
 * empty, and _objectId of 0 means not yet stored.
 */
package com.symerex.client.rest.data;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * An episode a series recording rule will record, with its air window (epoch seconds).
 */
@SuppressWarnings("ALL")
@Entity
public class ScheduledEpisode {


    /**
     * RecordingUsageSummary-style id: ScheduledEpisodeCursor.put replaces 0 with the assigned id,
     * and a non-zero id makes a later put update that row.
     */
    @Id
    public long _objectId;
    public long _last_update_time;
    public String program_id = "";
    @Index
    public String shared_ref_id = "";
    @Index
    public String series_id = "";
    public String channel_id = "";
    public long program_start_time;
    public long program_end_time;
}
