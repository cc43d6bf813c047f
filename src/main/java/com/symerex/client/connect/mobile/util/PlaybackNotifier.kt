/*
 * One shared instance, reached through instance, holds the title. hide cancels the notification
 * posted under NOTIFICATION_ID, reaching the notification service through the app context.
 */
package com.symerex.client.connect.mobile.util

import android.app.NotificationManager
import android.content.Context
import com.symerex.client.connect.core.AppManager

/**
 * The "now playing" notification of mobile playback, removed when playback is released.
 */
class PlaybackNotifier private constructor() {
    var title: String? = null

    fun hide() {
        val manager = AppManager.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        manager?.cancel(NOTIFICATION_ID)
    }

    fun reset() {
        // Only the title is cleared. A notification on screen stays until hide is called.
        title = null
    }

    companion object {
        const val NOTIFICATION_ID = 4101

        @JvmField
        val instance = PlaybackNotifier()
    }
}
