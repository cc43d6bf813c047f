package com.symerex.client.connect.tv.playback;

public final class PlaybackConstants
{
    /**
     * Shared default of 0.
     */
    public static final int DEFAULT_VALUE = 0;
    /** The state a playback starts from (SessionAction). */
    public static final int DEFAULT_STATE = 0;
}
