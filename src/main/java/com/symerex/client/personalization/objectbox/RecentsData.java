/*
 * One row of the ObjectBox recents store, keyed by _objectId. RecentsData_ describes its
 * properties and RecentsDataCursor writes them. Text ids, the change time, the pending flag and
 * the raw server entry are kept as public fields, with getters for three of them.
 */
package com.symerex.client.personalization.objectbox;

import io.objectbox.annotation.Entity;

/**
 * A stored recents (continue watching) entry of one profile: its ids, when it last changed on the
 * device (ms), whether the server has yet to confirm it, and the server's entry as JSON.
 */
@Entity
public class RecentsData {
    /** ObjectId or primary key used by ObjectBox to identify the objects within the database. */
    public long _objectId = 0L;
    /**
     * Null is allowed; the cursor skips writing null strings.
     */
    public String profileId;
    public String refId;
    public String contentId;
    public long updatedTime;
    public boolean pending;
    /**
     * Stored as raw bytes; a null array is not written.
     */
    public byte[] item;

    /**
     * ObjectBox builds entities through this constructor when it reads them.
     */
    public RecentsData() {
    }

    /**
     * Leaves _objectId at 0, so the first put of the new object inserts it.
     */
    public RecentsData(String profileId, String refId, String contentId, long updatedTime, boolean pending, byte[] item) {
        this.profileId = profileId;
        this.refId = refId;
        this.contentId = contentId;
        this.updatedTime = updatedTime;
        this.pending = pending;
        this.item = item;
    }

    public String getContentId() {
        return contentId;
    }

    public String getRefId() {
        return refId;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }
}
