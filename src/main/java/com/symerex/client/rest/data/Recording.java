/*
 * Gson fills this object by field name, and the store keeps the same object through
 * RecordingCursor. Strings and lists start empty, so a put writes empty values instead of skipping
 * null ones.
 */
package com.symerex.client.rest.data;

import io.objectbox.annotation.Convert;
import java.util.ArrayList;
import java.util.List;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * A recording of a program on the network PVR, as the guide reports it and as the store keeps it. Times are epoch seconds.
 */
@SuppressWarnings("ALL")
@Entity
public class Recording {


    /**
     * 0 means not stored yet: a put inserts the object and writes the assigned id back here, and a
     * later put with a non-zero id replaces that row.
     */
    @Id
    public long _objectId;
    /** The recordings list the recording is stored under locally: "movies" or "tv" (the DVR tabs). */
    public String _category;
    public long _last_update_time;
    /**
     * Kept in the store as one string column through StringListConverter, as are sku_id,
     * genre_list and thumbnail_formats. Recording_ records List as the Java type next to the
     * String column.
     */
    @Convert(converter = StringListConverter.class, dbType = String.class)
    public List<String> category = new ArrayList<>();
    public String channel_id = "";
    public String child_protection_rating = "";
    public String client_device_id = "";
    public long end_time;
    public long expiry_time;
    public String id = "";
    public String name = "";
    public String post_roll_duration = "";
    public String profile_id = "";
    /**
     * Indexed, as is shared_ref_id, so store queries that match on it need not scan every row.
     */
    @Index
    public String program_id = "";
    public long recording_end_time;
    public long recording_start_time;
    public String recording_status = "";
    public String recording_stb_error_code = "";
    public String recording_stb_status = "";
    public String series_id = "";
    public String series_name = "";
    @Index
    public String shared_ref_id = "";
    public long start_time;
    @Convert(converter = StringListConverter.class, dbType = String.class)
    public List<String> sku_id = new ArrayList<>();
    public String media_id = "";
    public String rec_uid = "";
    public String backend_channel_id = "";
    @Convert(converter = StringListConverter.class, dbType = String.class)
    public List<String> genre_list = new ArrayList<>();
    /**
     * Held as a string, unlike start_time and the other times, which are longs.
     */
    public String actual_start_time = "";
    public String media_class = "";
    public String guide_provider = "";
    public String description = "";
    public String media_aspect_ratio = "";
    public String netpvr_shard_id = "";
    public String thumbnail_id = "";
    @Convert(converter = StringListConverter.class, dbType = String.class)
    public List<String> thumbnail_formats = new ArrayList<>();
}
