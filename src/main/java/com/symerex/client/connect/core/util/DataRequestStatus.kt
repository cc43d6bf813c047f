/*
 * Three outcomes in a fixed order; reordering them changes the ordinals callers read.
 */
package com.symerex.client.connect.core.util

/**
 * Outcome of a data request that a view model hands to its screen; callers read the ordinal too
 * (0 is success, 2 a data error).
 */
enum class DataRequestStatus {
    SUCCESS,
    NETWORK_ERROR,
    DATA_ERROR
}
