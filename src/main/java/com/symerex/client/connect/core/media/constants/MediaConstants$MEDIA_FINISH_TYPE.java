/*
 * Three finish kinds, EOM, USER and ERROR, with no data or behaviour of their own.
 */
package com.symerex.client.connect.core.media.constants;

public enum MediaConstants$MEDIA_FINISH_TYPE {
    EOM, 
    USER, 
    ERROR;
    
    private MediaConstants$MEDIA_FINISH_TYPE() {
    }
}
