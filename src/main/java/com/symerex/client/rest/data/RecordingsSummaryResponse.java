/*
 * Gson maps both keys by field name. When a key is absent, the list stays empty and
 * next_page_cursor stays an empty string.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a profile's recordings; next_page_cursor asks for the page after it and is empty on the last.
 */
@SuppressWarnings("ALL")
public class RecordingsSummaryResponse {
    public List<Recording> recording_summaries = new ArrayList<>();
    public String next_page_cursor = "";
}
