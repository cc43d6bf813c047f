/*
 * Listens for system notification changes while bound and hands the full set of active
 * notifications to the injected notification helper. onListenerConnected sets the connected flag
 * and runs a first sync. Posted and removed callbacks re-sync only for notifications that pass
 * CommonUtils.isNotNowPlaying, and only while connected. On disconnect the flag is cleared and,
 * from API 24, a rebind is requested.
 */
package com.symerex.client.connect.tv.notification

import android.content.ComponentName
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.notification.NotificationHelper
import app.di.DependencyComponent
import app.helpers.CommonUtils

class NotificationService : NotificationListenerService() {
    private val notificationHelper: NotificationHelper =
        (AppManager.dependencies as DependencyComponent).appComponent.notificationHelperProvider.get()
    /**
     * Guards each read of activeNotifications and is true only between onListenerConnected and
     * onListenerDisconnected.
     */
    var listenerConnected = false

    private fun updateNotifications() {
        try {
            if (listenerConnected) {
                notificationHelper.processNotifications(activeNotifications)
            }
        } catch (e: SecurityException) {
            // A SecurityException from reading active notifications is logged and swallowed, so
            // the calling callback still returns normally.
            e.printStackTrace()
            EventLogger.getInstance().logError("NotificationListener", "Exception in updateNotifications: $e")
        }
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        EventLogger.getInstance().logDebug("NotificationListener", "#onListenerConnected()")
        listenerConnected = true
        updateNotifications()
    }

    override fun onListenerDisconnected() {
        EventLogger.getInstance().logInfo("NotificationListener", "#onListenerDisconnected()")
        listenerConnected = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // requestRebind exists only from API 24 (N), so on older versions the listener stays
            // unbound after a disconnect.
            requestRebind(ComponentName(this, NotificationService::class.java))
        }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?, rankingMap: NotificationListenerService.RankingMap?) {
        if (CommonUtils.isNotNowPlaying(sbn) && listenerConnected) {
            try {
                // The description is built inside its own try block, so a failure while describing
                // the notification is only logged and the sync below still runs.
                EventLogger.getInstance().logInfo("NotificationListener", "#onNotificationPosted() " + if (sbn != null) CommonUtils.describeNotification(sbn) else null)
            } catch (e: Exception) {
                EventLogger.getInstance().logError("NotificationListener", "Error #onNotificationPosted(): $e")
            }

            updateNotifications()
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?, rankingMap: NotificationListenerService.RankingMap?, reason: Int) {
        if (CommonUtils.isNotNowPlaying(sbn) && listenerConnected) {
            try {
                EventLogger.getInstance().logDebug("NotificationListener", "#onNotificationRemoved() " + if (sbn != null) CommonUtils.describeNotification(sbn) else null)
            } catch (e: Exception) {
                EventLogger.getInstance().logError("NotificationListener", "Error #onNotificationRemoved(): $e")
            }

            updateNotifications()
        }
    }
}
