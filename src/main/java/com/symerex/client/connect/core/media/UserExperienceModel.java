package com.symerex.client.connect.core.media;

import com.symerex.client.connect.core.datasources.ContentData;

public final class UserExperienceModel {
    public static enum Mode {
        LIVE_MODE,
        NON_LIVE_MODE;
    }

    public ContentData content;
    public long endTime;
    /**
     * Starts as NON_LIVE_MODE; set to LIVE_MODE explicitly when needed.
     */
    public Mode mode;
    public long startTime;
    /** The saved playback position in ms; -1 when none is saved. */
    public long position = -1L;

    public UserExperienceModel() {
        mode = Mode.NON_LIVE_MODE;
    }
}
