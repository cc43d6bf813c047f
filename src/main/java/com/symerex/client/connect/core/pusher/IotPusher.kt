package com.symerex.client.connect.core.pusher

import com.symerex.client.connect.tv.PlaybackFragment

/**
 * Connects to a push service and subscribes to one topic at a time.
 */
interface IotPusher {
    fun connect(topic: String, messageHandler: MessageHandler)
    fun unsubscribe(topic: String, eventCallback: PlaybackFragment.EventCallback)
}
