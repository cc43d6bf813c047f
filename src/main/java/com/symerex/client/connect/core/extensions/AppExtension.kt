/*
 * Lifecycle hooks for app start, resume, pause and stop, each given a Context.
 */
package com.symerex.client.connect.core.extensions

import android.content.Context

interface AppExtension {
    fun onAppStart(context: Context)
    fun onAppResume(context: Context)
    fun onAppPause(context: Context)
    fun onAppStop(context: Context)
}
