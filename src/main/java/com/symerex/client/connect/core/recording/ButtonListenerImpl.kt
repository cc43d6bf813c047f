/*
 * Maps the clicked button to one of two stored actions and runs it if it is an Action0.
 */
package com.symerex.client.connect.core.recording

import alert.AlertBase
import rx.functions.Action0

/**
 * The record-series alert: the positive button runs onPositive (the whole series), the negative
 * one onNegative (this episode only).
 */
class ButtonListenerImpl(private val kind: Int, private val onNegative: Any?, private val onPositive: Any?) : AlertBase.ButtonListener {
    override fun onClick(n: Int) {
        // -1 picks onPositive and -2 picks onNegative; any other button, or a value that is not an
        // Action0, does nothing.
        val action = when (n) {
            -1 -> onPositive
            -2 -> onNegative
            else -> null
        }
        (action as? Action0)?.call()
    }
}
