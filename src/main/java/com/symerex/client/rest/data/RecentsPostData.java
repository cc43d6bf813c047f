/*
 * Request body that wraps the recent items to save.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Body that saves the recently watched items of a profile.
 */
@SuppressWarnings("ALL")
public class RecentsPostData {
    public List<RecentsListItem> recentlist_items = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show in the
     * body.
     */
    public RecentsPostData(List<RecentsListItem> recentlist_items) {
        this.recentlist_items = recentlist_items;
    }
}
