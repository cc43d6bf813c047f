/*
 * Keeps one MQTT connection to the IoT endpoint and one "<topic>/command-voice" subscription, and
 * passes JSON message bodies to a handler supplied by the caller. connect builds the MQTT manager
 * and key store on first use. It then subscribes when the status callback reports Connected, or
 * right away if the connection is already up. disconnect checks the connection status once a
 * second on a new thread, and once it is Connected it unsubscribes, tears down the manager and
 * clears the handler. connectionStatus, topic, mqttManager and subscription are shared by these
 * paths and by the library callbacks.
 */
package com.symerex.client.connect.core.pusher

import android.content.Context
import android.util.Log
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.iot.AWSIotKeystoreHelper
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttLastWillAndTestament
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.regions.RegionUtils
import com.amazonaws.regions.Regions
import com.amazonaws.services.iot.AWSIotClient
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.util.StringUtils
import rx.Subscription
import rx.Observable
import rx.schedulers.Schedulers
import java.io.InputStream
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.TimeUnit

class AwsIotManager(
    context: AppManager
) : IotPusher {

    private val context: Context = context

    private var subscription: Subscription? = null

    private var mqttManager: AWSIotMqttManager? = null
    /**
     * Starts as ConnectionLost so the first connect takes the connecting path; after that only the
     * client status callback changes it.
     */
    private var connectionStatus: AWSIotMqttClientStatus = AWSIotMqttClientStatus.ConnectionLost

    /**
     * The last topic subscribed, without the "/command-voice" suffix, and empty when nothing is
     * subscribed; connect uses it to unsubscribe the old topic when the topic changes.
     */
    private var topic: String = ""

    private var keyStore: KeyStore? = null

    private val region = Regions.US_EAST_1

    /**
     * Created once per instance, so every connection and the key store alias use the same id.
     */
    private val clientId by lazy { UUID.randomUUID().toString() }

    private var messageHandler: MessageHandler? = null

    override fun connect(topic: String, messageHandler: MessageHandler) {
        this@AwsIotManager.messageHandler = messageHandler
        // Cancels any pending disconnect poll so it cannot tear down the connection being set up
        // here.
        subscription?.unsubscribe()
        if (connectionStatus != AWSIotMqttClientStatus.Connected) {
            // The manager is reused across calls until disconnect sets it to null.
            if (mqttManager == null) {
                val customerSpecificEndpoint = context.getString(R.string.aws_iot_endpoint)
                // MQTT Client
                mqttManager = AWSIotMqttManager(clientId, customerSpecificEndpoint).also {
                    // Keep-alive interval for the MQTT session, in seconds as the SDK defines it.
                    it.setKeepAlive(10)

                    // Empty Last Will and Testament for the MQTT connection.
                    it.setMqttLastWillAndTestament(AWSIotMqttLastWillAndTestament("", "", AWSIotMqttQos.QOS0))
                }

                // IoT client, pointed at the configured region
                val iotClient = AWSIotClient(AWSMobileClient.getInstance())
                val regionName = region.getName()
                val regionObj = RegionUtils.getRegion(regionName)
                // Stops connect with an exception if the region name does not resolve to a Region.
                if (regionObj == null) {
                    throw IllegalArgumentException("No region provided")
                } else {
                    iotClient.setRegion(regionObj)
                }
            }
            // Keystore
            if (keyStore == null) {
                // Loaded only once; if loading fails, the error is logged, keyStore stays null and
                // the next connect tries again.
                val inputStream: InputStream = context.resources.openRawResource(R.raw.awsiot_identity)
                try {
                    keyStore = AWSIotKeystoreHelper.getIotKeystore(clientId, inputStream, "")
                } catch (e: Exception) {
                    Log.e("AwsIotManager", "An error occurred retrieving cert/key from keystore.", e)
                }
            }
            try {
                EventLogger.getInstance().logDebug("AwsIotManager", "connect")
                // The callback can run many times as the status changes; each Connected report
                // subscribes the topic again.
                mqttManager?.connect(keyStore, AWSIotMqttClientStatusCallback { status, throwable ->
                    connectionStatus = status
                    if (status == AWSIotMqttClientStatus.Connected) {
                        if (!topic.isEmpty() && connectionStatus == AWSIotMqttClientStatus.Connected) {
                            // The old topic is dropped only when it differs from the new one, so a
                            // repeated topic is simply subscribed again.
                            if (this.topic.isNotEmpty() && this.topic != topic) {
                                mqttManager?.unsubscribeTopic("${this.topic}/command-voice")
                            }

                            try {
                                this.topic = topic
                                Log.d("AwsIotManager", "subscribed topic: $topic")
                                // The payload bytes are decoded as UTF-8 by Kotlin's
                                // String(ByteArray) before the JSON check.
                                mqttManager?.subscribeToTopic("${this.topic}/command-voice", AWSIotMqttQos.QOS0) { messageTopic, data ->
                                    // Handle message.
                                    onMessageReceived(messageTopic, String(data))
                                }
                            } catch (e: Exception) {
                                // Reset so a later connect does not try to unsubscribe a topic
                                // that never subscribed.
                                this.topic = ""
                                Log.e("AwsIotManager", "Subscription error.", e)
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                Log.e("AwsIotManager", "Connection error.", e)
            }
        } else if (!topic.isEmpty()) {
            if (connectionStatus == AWSIotMqttClientStatus.Connected) {
                if (this.topic.isNotEmpty() && this.topic != topic) {
                    mqttManager?.unsubscribeTopic("${this.topic}/command-voice")
                }
                try {
                    this.topic = topic
                    Log.d("AwsIotManager", "subscribed topic: $topic")
                    mqttManager?.subscribeToTopic("${this.topic}/command-voice", AWSIotMqttQos.QOS0) { messageTopic, data ->
                        // Handle message.
                        onMessageReceived(messageTopic, String(data))
                    }
                } catch (e: Exception) {
                    this.topic = ""
                    Log.e("AwsIotManager", "Subscription error.", e)
                }
            }
        }
    }

    override fun disconnect(topic: String, eventCallback: MessageHandler) {
        subscription?.unsubscribe()

        // Emits 0, 1, 2 and so on, one value per second, so the status is checked again until the
        // connection is up.
        val start = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())

        start.subscribe({ tick: Long? ->
            when (connectionStatus) {
                // Once connected, teardown runs a single time and then the poll stops itself.
                AWSIotMqttClientStatus.Connected -> {
                    if (!topic.isEmpty()) {
                        EventLogger.getInstance().logDebug("AwsIotManager", "Topic ${topic} is unsubscribed..")
                        mqttManager?.unsubscribeTopic("$topic/command-voice")
                    } else {
                        EventLogger.getInstance().logDebug("AwsIotManager", "Failed to unsubscribe for topic $topic")
                    }

                    if (mqttManager != null) {
                        EventLogger.getInstance().logDebug("AwsIotManager", "disconnect")
                        mqttManager?.disconnect()
                        // Set to null so the next connect builds a new manager.
                        mqttManager = null
                    }
                    messageHandler = null
                    subscription?.unsubscribe()
                }
                else -> {
                    // Give up waiting for a connection after ten ticks
                    if (tick == 10L) {
                        subscription?.unsubscribe()
                    }
                }
            }
        }, {
            // Errors are only logged; the manager is left as it is.
            EventLogger.getInstance().logError("AwsIotManager", "Failed to unsubscribe for topic $topic")
        }).also { subscription = it }
    }

    /**
     * Messages that are not JSON are dropped without a log entry beyond the verbose line.
     */
    private fun onMessageReceived(topic: String, message: String) {
        EventLogger.getInstance().logVerbose("AwsIotManager", "Message from $topic - received : $message")
        if (StringUtils.isJson(message)) {
            messageHandler?.onMessage(message)
        }
    }

}
