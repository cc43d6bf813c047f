/*
 * Media types that can be played, each mapped to the text of a media class, which toString
 * returns.
 */
package com.symerex.client.connect.core.media.constants;

public enum SupportedMediaType {

    /**
     * LIVE takes the TV class text, so LIVE.toString() returns "tv", not "live".
     */
    LIVE(MediaConstants.MEDIA_CLASS.TV.toString()), VOD(
            MediaConstants.MEDIA_CLASS.VOD.toString()), RECORDING(
            MediaConstants.MEDIA_CLASS.RECORDING.toString());

    private final String mMediaType;

    private SupportedMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    /**
     * returns supported media types
     */
    @Override
    public final String toString() {
        return mMediaType;
    }
}
