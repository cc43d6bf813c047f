package com.symerex.client.connect.core.ui.alert;

/**
 * Category attached to a SimpleException; getErrorType never returns null when callers honour the
 * NonNull constructors.
 */
public enum ErrorType {
    /**
     * Generic successful type message. Used when call was successful.
     */
    SUCCESS,

    /**
     * Generic error type. Used when error type is unclear.
     */
    GENERIC_ERROR,

    /**
     * Error during network-to-server communication
     */
    NETWORK_ERROR,

    /**
     * Error during authentication communication
     */
    AUTHENTICATION_ERROR,

    /**
     * Errors when server response with error code
     */
    SERVER_ERROR,

    /**
     * When server respond with success but data contains error
     */
    DATA_ERROR,

    /**
     * Used for internal errors.
     */
    APPLICATION_ERROR,

    /**
     * Error during the Deeplinking process
     */
    DEEPLINK_ERROR,

    /**
     * Error during video playback
     */
    MEDIA_ERROR,

    /**
     * Error during location determination
     */
    GEO_LOCATION_ERROR,

    /**
     * Recording not found
     */
    RECORDING_NOT_FOUND_ERROR,

    /**
     * Channels not found
     */
    CHANNELS_NOT_FOUND_ERROR,

    /**
     * A subscription is required.
     */
    SUBSCRIPTION_REQUIRED_ERROR
}
