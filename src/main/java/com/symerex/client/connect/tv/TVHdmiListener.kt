/*
 * register subscribes the app context to the platform HDMI plug broadcast and several vendor
 * display-state broadcasts, and makes this object the base class's listener. Its onDisplayChanged
 * forwards to stateListener. unregister undoes the registration, and register always unregisters
 * first.
 */
package com.symerex.client.connect.tv

import android.content.Context
import android.content.IntentFilter
import com.symerex.client.connect.core.util.HDMIListener

/**
 * The HDMI listener of the TV face: registered for the display broadcasts while playback shows, it
 * tells [stateListener] when the HDMI or wireless display state changes.
 */
class TVHdmiListener : HDMIListener(), HDMIListener.OnDisplayChangedListener {
    var stateListener: HdmiNewState? = null
    private var registeredContext: Context? = null

    interface HdmiNewState {
        fun onStateChanged()
    }

    fun register(context: Context) {
        // Unregistering first means a second register never leaves this receiver registered twice.
        unregister(context)
        listener = this
        val filter = IntentFilter()
        for (action in ACTIONS) {
            filter.addAction(action)
        }
        // The application context is kept so that unregister uses the same context the receiver
        // was registered with.
        registeredContext = context.applicationContext
        registeredContext!!.registerReceiver(this, filter)
    }

    fun unregister(context: Context) {
        registeredContext?.unregisterReceiver(this)
        registeredContext = null
    }

    override fun onDisplayChanged() {
        stateListener?.onStateChanged()
    }

    companion object {
        /**
         * The platform HDMI plug action, followed by vendor-specific actions for wired and
         * wireless display changes.
         */
        private val ACTIONS = listOf(
            "android.intent.action.HDMI_PLUG",
            "com.samsung.wfd.STATE_CHANGED",
            "com.lge.systemservice.core.wfdmanager.WFD_STATE_CHANGED",
            "com.lge.bridge.HDMI_STATUS",
            "com.motorola.wirelessdisplay.service.WIRELESS_DISPLAY_MIRRORING_STATE_CHANGED",
            "com.htc.MIRROR_DISPLAY_STATE_CHANGED",
            "com.sonyericsson.intent.action.HDMI_EVENT",
            "com.sonymobile.tvout.wifidisplay.intent.action.WIFI_DISPLAY_STATE_CHANGED"
        )
    }
}
