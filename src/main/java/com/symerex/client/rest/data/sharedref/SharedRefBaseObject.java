/*
 * Holds the metadata of a shared content item as public fields, including titles, images, credits,
 * series and episode numbers, airing and runtime values, and a provider lineup. Every string
 * defaults to empty, every list to a new empty ArrayList, and the two longs to zero, so no field
 * is null unless something assigns null to it.
 */
package com.symerex.client.rest.data.sharedref;

import com.symerex.client.rest.data.ImageData;

import java.util.ArrayList;
import java.util.List;

public class SharedRefBaseObject {
    public String id = "";
    public String name = "";
    public String sub_title = "";
    public String description = "";
    public String type = "";
    public String thumbnail_id = "";
    public List<String> thumbnail_formats = new ArrayList<String>();
    public List<ImageData> images = new ArrayList<ImageData>();
    public List<String> category = new ArrayList<String>();
    public List<String> genre_list = new ArrayList<String>();
    public String child_protection_rating = "";
    public List<String> advisory_list = new ArrayList<String>();
    public List<String> actors_list = new ArrayList<String>();
    public List<String> directors_list = new ArrayList<String>();
    public String series_id = "";
    public String series_name = "";
    /**
     * Season and episode numbers are kept as strings, so no numeric format or range is enforced
     * here.
     */
    public String season_number = "";
    public String episode_number = "";
    /**
     * original_air_date and runtime default to zero; this class does not fix their units.
     */
    public long original_air_date = 0;
    public String year = "";
    public String network = "";
    public List<String> provider_networks = new ArrayList<String>();
    public List<String> countries_of_production_list = new ArrayList<String>();
    public List<String> keyword_list = new ArrayList<String>();
    public String audio_lang = "";
    public String metadata_root_id = "";
    public long runtime = 0;
    public String tms_id = "";
    public String sport = "";
    public String organization = "";
    public String provider_id = "";
    public List<String> lineup = new ArrayList<String>();
}
