package com.symerex.client.connect.core.datasources;

import java.util.ArrayList;

/**
 * Data class that holds all parameter requirement to fetch catchup content.
 */
public final class CatchupParams {

    // Array list of Channel Id.
    public final ArrayList<String> channelIds;
    // Parameter start_time to fetch catchup content.
    public long startTime = 0L;
    // Parameter timeslice to fetch catchup content.
    public long timeslice = 86400L;

    /**
     * Default constructor which initializes an empty array list parameter.
     */
    public CatchupParams() {
        this.channelIds = new ArrayList<String>();
    }

}
