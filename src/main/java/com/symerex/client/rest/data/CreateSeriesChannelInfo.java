/*
 * Bundles a channel id, a repeat-recording flag, a post-roll duration and an all-channels flag for
 * creating a series recording.
 */
package com.symerex.client.rest.data;

public class CreateSeriesChannelInfo {
    public int post_roll_duration;
    public String channel_id;
    public boolean allow_repeat_recording;
    public boolean is_series_across_all_channels;

    /**
     * The parameter order differs from the field order: post_roll_duration comes third here but is
     * declared first.
     */
    public CreateSeriesChannelInfo(String channel_id,
                                   boolean allow_repeat_recording,
                                   int post_roll_duration,
                                   boolean is_series_across_all_channels){
        this.post_roll_duration = post_roll_duration;
        this.channel_id = channel_id;
        this.allow_repeat_recording = allow_repeat_recording;
        this.is_series_across_all_channels = is_series_across_all_channels;
    }
}
