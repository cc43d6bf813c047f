/*
 * Holds one carousel as the aggregator returns it; the JSON key content_list maps onto
 * contentList.
 */
package com.symerex.client.rest.data;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a featured screen: its name, the path it loads from, and the items it came with.
 */
@SuppressWarnings("ALL")
public class Carousel {
    public String name = "";
    public String title = "";
    public String path = "";
    @SerializedName("content_list")
    public List<Content> contentList = new ArrayList<>();

    /**
     * Returns the list, or a fresh empty list when parsing left it null, so callers can iterate
     * without a check; items added to that fresh list are not kept.
     */
    public List<Content> getContentList() {
        return contentList != null ? contentList : new ArrayList<>();
    }
}
