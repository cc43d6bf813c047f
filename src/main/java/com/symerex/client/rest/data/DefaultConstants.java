package com.symerex.client.rest.data;

/**
 * Default values shared by requests and logs.
 */
@SuppressWarnings("ALL")
public class DefaultConstants {


    /** Playback session id sent while no session has started. */
    public static final long DEFAULT_PLAYBACK_SESSION_ID = -1L;
}
