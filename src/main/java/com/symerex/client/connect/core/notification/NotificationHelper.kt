package com.symerex.client.connect.core.notification

import android.service.notification.StatusBarNotification
import com.symerex.client.connect.core.util.PreferencesManager

/**
 * Keeps the count of the device's active notifications, which the TV menu's notification entry
 * shows.
 */
class NotificationHelper(private val preferencesManager: PreferencesManager) {

    fun processNotifications(notifications: Array<StatusBarNotification>?) {
        preferencesManager.editor.putInt(KEY_COUNT, notifications?.size ?: 0).apply()
    }

    companion object {
        const val KEY_COUNT = "active_notification_count"
    }
}
