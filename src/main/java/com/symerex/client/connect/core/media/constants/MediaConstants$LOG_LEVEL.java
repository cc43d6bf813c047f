/*
 * Four log levels in declaration order, ERROR through DEBUG, with no data attached.
 */
package com.symerex.client.connect.core.media.constants;

public enum MediaConstants$LOG_LEVEL {
    ERROR, 
    CORE, 
    INFO, 
    DEBUG;
    
    private MediaConstants$LOG_LEVEL() {
    }
}
