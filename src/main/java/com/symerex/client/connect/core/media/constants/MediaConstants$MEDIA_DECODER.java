/*
 * Two decoder choices, NATIVE and VISUALON, with no data or behaviour of their own.
 */
package com.symerex.client.connect.core.media.constants;

public enum MediaConstants$MEDIA_DECODER {
    NATIVE, 
    VISUALON;
    
}
