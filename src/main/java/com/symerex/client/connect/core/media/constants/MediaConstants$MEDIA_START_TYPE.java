/*
 * Four start kinds, NORMAL, RETRY, DOWNSHIFT and UPSHIFT, with no data of their own.
 */
package com.symerex.client.connect.core.media.constants;

public enum MediaConstants$MEDIA_START_TYPE {
    NORMAL, 
    RETRY, 
    DOWNSHIFT, 
    UPSHIFT;
    
}
