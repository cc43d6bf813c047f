/*
 * Holds one screen's carousels with its id and name; next_page_cursor starts empty and is what a
 * caller sends back to get the following rows.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A featured screen: its rows, and the cursor of the next page of rows.
 */
@SuppressWarnings("ALL")
public class Screen {
    public String id = "";
    public String name = "";
    public List<Carousel> carousels = new ArrayList<>();
    public String next_page_cursor = "";
}
