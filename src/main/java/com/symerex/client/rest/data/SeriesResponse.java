/*
 * The series asked for come back in inventories, which starts as an empty list.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Series details asked for by id.
 */
@SuppressWarnings("ALL")
public class SeriesResponse {
    public List<SeriesData> inventories = new ArrayList<>();
}
