package app.playback2

import android.content.Context

/**
 * Who the media engine plays for: the app and operator (carrier, product, version), the device,
 * and the secure host its licence requests go to.
 */
class ClientParams(
    val context: Context,
    val appId: String,
    val carrier: String,
    val product: String,
    val version: String,
    val appVersion: String,
    val deviceId: String,
    val secureHost: String,
)
