package com.symerex.client.connect.core.datasources;

/**
 * Includes all different request types for different recordings. Includes SERIES, INDIVIDUAL_EPISODE, INDIVIDUAL_MOVIES
 * and INDIVIDUAL_ALL.
 */
public enum RecordingRequestType {
    SERIES, INDIVIDUAL_EPISODE, INDIVIDUAL_MOVIES, INDIVIDUAL_ALL
}
