/*
 * Two player choices, NATIVE and MOBI, with no data or behaviour of their own.
 */
package com.symerex.client.connect.core.media.constants;

public enum MediaConstants$MEDIA_PLAYER {
    NATIVE, 
    MOBI;
    
    private MediaConstants$MEDIA_PLAYER() {
    }
}
