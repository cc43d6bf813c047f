/*
 * Holds the per-channel results of a series-recording cancel, with one entry per series and
 * channel pair.
 */
package com.symerex.client.rest.data;

import com.symerex.platform.core.dto.ErrorWrapper;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of cancelling a series recording, channel by channel.
 */
@SuppressWarnings("ALL")
public class CancelDalnoVikResponse {
    public List<CancelSeriesChannelInfo> cancel_series_channel_info = new ArrayList<>();

    /** One channel's outcome: error is set where the cancel failed. */
    public static class CancelSeriesChannelInfo {
        public String series_id = "";
        public String channel_id = "";
        /**
         * Has no default, so it stays null when the JSON has no error for this channel.
         */
        public ErrorWrapper error;
    }
}
