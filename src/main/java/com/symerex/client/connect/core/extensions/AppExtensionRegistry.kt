/*
 * Singleton that forwards each of the four lifecycle callbacks unchanged to the AppExtension held
 * by AppExtensionHolder, which is read once, when this object is first initialized.
 */
package com.symerex.client.connect.core.extensions

import android.content.Context
import app.dispatch.AppExtensionHolder

object AppExtensionRegistry : AppExtension {
    private val delegate: AppExtension = AppExtensionHolder.appExtension
    override fun onAppStart(context: Context) {
        delegate.onAppStart(context)
    }

    override fun onAppResume(context: Context) {
        delegate.onAppResume(context)
    }

    override fun onAppPause(context: Context) {
        delegate.onAppPause(context)
    }

    override fun onAppStop(context: Context) {
        delegate.onAppStop(context)
    }
}
