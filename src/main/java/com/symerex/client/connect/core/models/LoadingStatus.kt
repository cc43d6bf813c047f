/*
 * The declaration order fixes the ordinals screens read, so reordering these constants changes
 * what screens see.
 */
package com.symerex.client.connect.core.models

/**
 * Where a screen's data load stands; screens read the ordinal too (0 loading, 1 and 2 finished).
 */
enum class LoadingStatus {
    LOADING,
    COMPLETE,
    FAILURE
}
