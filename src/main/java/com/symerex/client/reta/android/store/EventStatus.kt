/*
 * Declared in upload order, so NEW has ordinal 0 and PUBLISHING has 1.
 */
package com.symerex.client.reta.android.store

/**
 * Where a stored event is in its upload: NEW until a batch takes it, PUBLISHING while that batch is
 * being sent (a failed send puts it back to NEW).
 */
enum class EventStatus {
    NEW,
    PUBLISHING
}
