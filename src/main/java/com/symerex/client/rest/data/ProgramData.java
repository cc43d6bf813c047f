/*
 * Holds one guide program as parsed from JSON. Strings and lists default to empty and numbers to
 * 0, so a field the JSON leaves out reads as empty or zero rather than null.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One program of the guide: what airs on a channel, when, and the playback rights it carries. Times are epoch seconds, durations seconds.
 */
@SuppressWarnings("ALL")
public class ProgramData {
    public String id = "";
    public String name = "";
    public String description = "";
    public String type = "";
    public List<String> sku_ids = new ArrayList<>();
    public List<OfferInfo> offers = new ArrayList<>();
    /**
     * Epoch seconds; a program from 1000 to 2800 spans 1800 seconds, though duration is a separate
     * field and is not derived from these.
     */
    public long start_time;
    public long end_time;
    /**
     * expires and start_of_availability use the same epoch-seconds unit, and read 0 when the JSON
     * leaves them out.
     */
    public long expires;
    public long start_of_availability;
    public long duration;
    public boolean allow_recording;
    public String thumbnail_id = "";
    public List<String> thumbnail_formats = new ArrayList<>();
    public boolean is_episode;
    public boolean is_live;
    public boolean is_minified;
    public String channel_id = "";
    public List<String> genre_list = new ArrayList<>();
    public List<String> provider_networks = new ArrayList<>();
    public String year = "";
    public List<String> video_flags = new ArrayList<>();
    public boolean is_repeat;
    public String series_id = "";
    public String series_name = "";
    public String series_description = "";
    public long original_air_date;
    public boolean letter_box;
    public List<String> category = new ArrayList<>();
    public String child_protection_rating = "";
    /**
     * Minimum age as an int, separate from the string rating above; 0 when absent.
     */
    public int parental_control_minimum_age;
    public List<ImageData> images = new ArrayList<>();
    public List<MediaData> media = new ArrayList<>();
    public String episode_id = "";
    /**
     * Season and episode numbers arrive as strings, so parse them before comparing or sorting
     * numerically.
     */
    public String season_number = "";
    public String episode_number = "";
    public List<String> actors_list = new ArrayList<>();
    public List<String> directors_list = new ArrayList<>();
    public List<String> drm_rights = new ArrayList<>();
    public boolean is_location_chk_reqd;
    /**
     * catchup_duration and timeshift_duration are in seconds and go with these flags; an absent
     * field gives 0.
     */
    public boolean is_catchup_enabled;
    public long catchup_duration;
    public boolean is_timeshift_enabled;
    public long timeshift_duration;
    public boolean is_startover_enabled;
    public boolean is_recording_enabled;
    public long suspension_time;
    public String shared_ref_id = "";
    /**
     * Parsed as a long; 0 when absent.
     */
    public long linked_channel_number;
    public String audio_lang = "";
    public String subcategory = "";
    public List<ExtendedMetaData> extended_metadata_attribute = new ArrayList<>();
    public String media_aspect_ratio = "";
    public String tms_id = "";
    public String sport = "";
    public String organization = "";
    public List<String> regions = new ArrayList<>();
}
