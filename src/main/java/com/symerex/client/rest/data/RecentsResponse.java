/*
 * Wraps the recent items returned for a profile, empty by default.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently watched items of a profile.
 */
@SuppressWarnings("ALL")
public class RecentsResponse {
    public List<RecentsListItem> recentlist_items = new ArrayList<>();
}
