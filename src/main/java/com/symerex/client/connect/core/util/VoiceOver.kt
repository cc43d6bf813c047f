/*
 * Sends spoken accessibility announcements, either at once or after a delay on the main thread,
 * and reports whether such output is active. Output is active only while the system accessibility
 * manager is enabled and a debug system property does not read DISABLE. That property is read
 * once, by reflection, when the object is built. Many getters return the same state under
 * different names, and TalkBack is detected from the enabled spoken-feedback services.
 */
package com.symerex.client.connect.core.util

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import com.symerex.client.connect.core.log.EventLogger

/**
 * To make testing easier you can disable accessibility announcements using the following command:
 * 'adb shell setprop debug.symerex.accessibility DISABLE'
 *
 *
 * To re-enable accessibility announcements run:
 * 'adb shell setprop debug.symerex.accessibility ENABLE'
 */
class VoiceOver
    (context: Context) {
    val accessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    val handler: Handler = Handler(Looper.getMainLooper())
    // Reflection is needed because SystemProperties is not public API. Any failure is logged and
    // leaves the string null, so announcements stay allowed. The result is cached, so a changed
    // property takes effect only in a new instance.
    val disabledByDebug: Boolean = run {
        var debugString: String? = null
        try {
            val c = Class.forName("android.os.SystemProperties")
            val m = c.getDeclaredMethod("get", String::class.java)
            debugString = m.invoke(null, "debug.symerex.accessibility") as String?
        } catch (e: Exception) {
            EventLogger.getInstance()
                .logError("f", "Error reading system property: {}", e)
        }
        EventLogger.getInstance().logDebug(
            "f", "Read system property: {} value: {}",
            "debug.symerex.accessibility", debugString
        )
        "DISABLE".equals(debugString, ignoreCase = true)
    }

    fun announce(text: String) {
        // Nothing is sent while accessibility is off or disabled by the debug property.
        if (isAccessibilityActive) {
            val announcement = AccessibilityEvent.obtain().apply {
                // Set the event type to announcement
                eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                // Set the text to be announced.
                this.text.add(text)

            }
            accessibilityManager.sendAccessibilityEvent(announcement)
        }
    }

    fun announceDelayed(
        changeLiveContentDelayMs: Long,
        text: String
    ) {
        if (isAccessibilityActive) {
            // The state is checked when the message is posted and again by announce when the delay
            // ends, so switching accessibility off in between drops the message.
            handler.postDelayed({ announce(text) }, changeLiveContentDelayMs)
        }
    }

    // Reads the manager's enabled flag on each access, and only the debug flag is cached.
    val isAccessibilityActive: Boolean
        get() = !disabledByDebug && accessibilityManager.isEnabled

    // The screens ask for the accessibility state under these names too (through the
    // ServiceContainer's settings getters): focusable headers and empty texts, no automatic focus
    // moves, page-change announcements and announced messages all follow it.
    fun isEnabled() = isAccessibilityActive
    fun isArrowFocusEnabled() = isAccessibilityActive
    fun isEdgeOffsetEnabled() = isAccessibilityActive
    fun isSeekPreviewEnabled() = isAccessibilityActive
    fun isSwipeEnabled() = isAccessibilityActive
    fun isFocusEnabled() = isAccessibilityActive
    fun isFocusNavigationEnabled() = isAccessibilityActive
    fun hidesContentDescriptions() = isAccessibilityActive
    fun isDelayedFocusEnabled() = isAccessibilityActive
    fun isRowHeaderFocusable() = isAccessibilityActive
    fun isActive() = isAccessibilityActive
    fun isLocked() = isAccessibilityActive
    fun isOpen() = isAccessibilityActive
    fun inAVProvSession() = isAccessibilityActive
    fun isTablet() = isAccessibilityActive
    fun isMobile() = isAccessibilityActive
    fun show(delayMs: Long, text: String) = announceDelayed(delayMs, text)
    fun showMessage(delayMs: Long, text: String) = announceDelayed(delayMs, text)

    val isTalkBackEnabled: Boolean
        get() {
            if (isAccessibilityActive) {
                val enabledServices = accessibilityManager
                    .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
                // Blocks the calling thread on an RxJava pipeline that keeps services whose id
                // contains talkback, ignoring case, and emits them as one list.
                val filteredServices = (
                    rx.Observable.from(enabledServices)
                        .filter { serviceId: AccessibilityServiceInfo ->
                            serviceId.id.contains("talkback", true)
                        }
                        .toList()
                        .take(1)
                        .single()
                ).toBlocking().single() as List<*>
                // Example: one spoken service whose id contains TalkBack gives a one-item list and
                // true, and none gives an empty list and false.
                return !filteredServices.isEmpty()
            }
            return false
        }
}
