/*
 * Severity levels from lowest to highest; callers compare their ordinals.
 */
package com.symerex.client.connect.core.log.event;

public enum EventConstants$LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ALWAYS
}
