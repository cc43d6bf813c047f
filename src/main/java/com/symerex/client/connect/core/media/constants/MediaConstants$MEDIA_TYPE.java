/*
 * Three media kinds, LIVE, VOD and RECORDING, with no data or behaviour of their own.
 */
package com.symerex.client.connect.core.media.constants;

public enum MediaConstants$MEDIA_TYPE {
    LIVE, 
    VOD, 
    RECORDING;
    
}
