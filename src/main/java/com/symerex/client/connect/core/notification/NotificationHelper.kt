/*
 * The count is stored in preferences and pushed through a behavior subject. Subscribers get the
 * stored value at once and then each count processNotifications records.
 */
package com.symerex.client.connect.core.notification

import android.service.notification.StatusBarNotification
import com.symerex.client.connect.core.util.PreferencesManager
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Keeps the count of the device's active notifications, which the TV menu's notification entry
 * shows.
 */
class NotificationHelper(private val preferencesManager: PreferencesManager) {

    /**
     * Seeded from the stored count, so a new subscriber sees the last known count even before
     * processNotifications runs; 0 when nothing is stored.
     */
    private val countSubject: BehaviorSubject<Int> =
        BehaviorSubject.create(preferencesManager.preferences.getInt(KEY_COUNT, 0))

    /** The stored notification count, then each new count processNotifications stores. */
    val notificationStateObservable: Observable<Int>
        get() = countSubject.asObservable()

    fun processNotifications(notifications: Array<StatusBarNotification>?) {
        // A null array counts as 0. The count is written to preferences before it is emitted, with
        // an asynchronous apply.
        preferencesManager.editor.putInt(KEY_COUNT, notifications?.size ?: 0).apply()
        countSubject.onNext(notifications?.size ?: 0)
    }

    companion object {
        const val KEY_COUNT = "active_notification_count"
    }
}
