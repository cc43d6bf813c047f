/*
 * Defers ToastHelper.show with the stored context, message and duration until run is called.
 */
package com.symerex.client.connect.core.ui

import android.content.Context

class ToastRunnable(private val context: Context, private val msg: String, private val duration: Long) : Runnable {

    override fun run() {
        ToastHelper.show(context, msg, duration)
    }
}
