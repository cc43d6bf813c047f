/*
 * A public-field model of one tile. Two enums give the string forms of tile types and external
 * targets, and getExtendedProperty reads extended_properties without failing when the map is
 * absent.
 */
package com.symerex.client.connect.core.aggregator.rest;

import com.symerex.client.rest.data.ChannelData;

import java.util.List;
import java.util.Map;

/**
 * One item of an aggregator tile list: a program, VOD, series, channel or link shown on a screen.
 */
public class Tile {

    public enum Type {
        LIVE("live"), PROGRAM("program"), VOD("vod"), SERIES("series"), CHANNEL("channel"), LINK("link");

        /**
         * value is the lowercase form of each constant; for example, LIVE holds "live".
         */
        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    /** What an external tile opens, from its "type" extended property. */
    public enum ExternalType {
        SERVICE("service"), APP("app"), LINK("link");

        private final String name;

        ExternalType(String name) {
            this.name = name;
        }

        /**
         * Returns the lowercase string, unlike the built-in name(), which gives "SERVICE" for
         * SERVICE. ContentDataFactory compares getName() with the "type" extended property.
         */
        public String getName() {
            return name;
        }
    }

    public String id;
    public String identifier;
    public String type;
    public String ref_id;
    public String ref_type;
    public String title;
    public String description;
    public String image_url;
    /** The tile's image as the thumbnail service names it: its id and formats. */
    public String thumbnail_id;
    public List<String> thumbnail_formats;
    public String channel_id;
    public long channel_number;
    public ChannelData channel;
    public long start_time;
    public long end_time;
    public long duration;
    public String expires;
    public String start_of_availability;
    public String original_air_date;
    public String year;
    public String network;
    public List<String> genre_list;
    public String child_protection_rating;
    public String em_artist_name;
    public List<String> actors_list;
    public boolean is_catchup_enabled;
    public boolean is_startover_enabled;
    public List<com.symerex.client.rest.data.OfferInfo> offers;
    public Map<String, String> extended_properties;

    public String getExtendedProperty(String name) {
        // The result is null both when the map is null and when it lacks the name.
        return extended_properties == null ? null : extended_properties.get(name);
    }
}
