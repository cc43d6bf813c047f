/*
 * Stored as an entity; _objectId starts at 0, and RecordingUsageSummaryCursor.put replaces it with
 * the id the store assigns.
 */
package com.symerex.client.rest.data;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * How much of the recording quota is used and left, in seconds.
 */
@SuppressWarnings("ALL")
@Entity
public class RecordingUsageSummary {


    @Id
    public long _objectId;
    public long time_used;
    public long time_available;
    public long time_alloted;
}
