/*
 * toString returns the label, so SYSTEM_ERROR prints as "System Error" rather than its constant
 * name.
 */
package com.symerex.client.connect.core.log.event.payload.error

/**
 * The class of an error event, as its code reads.
 */
enum class ErrorClass(private val label: String) {
    SYSTEM_ERROR("System Error");

    override fun toString(): String = label
}
