/*
 * A push channel contract: connect subscribes a topic and routes its messages to a handler, and
 * disconnect releases that topic.
 */
package com.symerex.client.connect.core.pusher


interface IotPusher {
    fun connect(topic: String, messageHandler: MessageHandler)
    fun disconnect(topic: String, eventCallback: MessageHandler)
}
