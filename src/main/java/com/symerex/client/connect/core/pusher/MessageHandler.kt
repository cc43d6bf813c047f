/*
 * Receives each forwarded message; AwsIotManager passes the message body, not the topic, as the
 * argument.
 */
package com.symerex.client.connect.core.pusher

interface MessageHandler {
    fun onMessage(topic: String)
}
