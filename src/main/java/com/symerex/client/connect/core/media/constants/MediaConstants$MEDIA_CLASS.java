/*
 * Media classes, each holding a lowercase text that toString returns, for example VOD gives "vod".
 * SupportedMediaType builds its own texts from these.
 */
package com.symerex.client.connect.core.media.constants;

public enum MediaConstants$MEDIA_CLASS {
    TV("tv"), 
    VOD("vod"), 
    RECORDING("recording");
    
    private final String text;

    private MediaConstants$MEDIA_CLASS(String text) {
        this.text = text;
    }

    @Override
    public final String toString() {
        return text;
    }
}
