/*
 * Four device kinds; the enum carries no data or behavior of its own.
 */
package com.symerex.client.connect.core.util

/**
 * The kind of device the app runs on, as worked out by [DeviceInfo2] from the UI mode and resources.
 */
enum class DeviceType {
    MOBILE,
    TABLET,
    ANDROID_TV,
    FIRE_TV
}
