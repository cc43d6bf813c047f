/*
 * Gson fills these public fields by name, so they must match the config's keys.
 */
package com.symerex.client.connect.core.epg;

/**
 * One guide filter from the "tv_live_filters" client config: its name and the genres or category
 * it keeps.
 */
public final class LiveFilter {
    public String display_name;
    public String genre_list;
    public String category;
}
