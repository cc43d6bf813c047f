/*
 * Playback parameters, each tied to a short key string that getParamType returns, for example
 * SESSION_ID gives "sid" and PLAY_ID gives "i".
 */
package com.symerex.client.connect.core.media.constants;

public enum MediaPlaybackParams {

    UID("uid"),
    SESSION_ID("sid"),
    PLAY_ID("i"),
    NETWORK_TYPE("nwk"),
    PACKAGE_COUNT("pk"),
    IN_HOME("ih"),
    ANT_ID("antid"),
    SST("sst");


    private final String mMediaParamType;

    private MediaPlaybackParams(String type) {
        mMediaParamType = type;
    }

    /** 
     * returns media param types 
     */

    public final String getParamType() {
        return mMediaParamType;
    }
}
