/*
 * Holds one search facet. count and entries are parsed as given and are not checked against each
 * other.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A search facet: its name (channel_id, provider_networks, season_number ...) and the values found with their counts.
 */
@SuppressWarnings("ALL")
public class Navigator {
    public String name = "";
    public int count;
    public List<NavigatorEntry> entries = new ArrayList<>();
}
