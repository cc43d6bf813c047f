/*
 * Action that starts or resumes deeplink playback through the handler.
 */
package com.symerex.client.connect.tv.deeplink

import functions.Action

class DeeplinkStartAction(private val handler: TVDeeplinkActionHandler) : Action {
    override fun call() {
        handler.handleDeeplinkPlayback()
    }
}
