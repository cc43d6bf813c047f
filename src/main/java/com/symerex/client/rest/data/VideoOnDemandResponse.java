/*
 * The titles asked for come back in inventories, which is empty when there are none.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * On-demand inventories asked for by id.
 */
@SuppressWarnings("ALL")
public class VideoOnDemandResponse {
    public List<VideoOnDemandData> inventories = new ArrayList<>();
}
