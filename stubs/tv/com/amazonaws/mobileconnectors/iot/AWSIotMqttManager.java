// Stand-in for the AWS IoT MQTT manager. The IoT broker is a cloud service and is not rebuilt here: connect reports
// Connecting and then Connected; subscriptions keep each topic's callback; deliver(topic, data) hands a message to
// the clients subscribed to that topic, as the broker does with a message published there.
package com.amazonaws.mobileconnectors.iot;

import android.os.Handler;
import android.os.Looper;

import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AWSIotMqttManager {
    /** The clients connected now, as the broker holds them. */
    private static final List<AWSIotMqttManager> CONNECTED = new CopyOnWriteArrayList<>();

    private final String clientId;
    private final String endpoint;
    private int keepAlive = 300;
    private AWSIotMqttLastWillAndTestament lastWill;
    private final Map<String, AWSIotMqttNewMessageCallback> subscriptions = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AWSIotMqttManager(String clientId, String endpoint) {
        if (clientId == null || clientId.isEmpty()) {
            throw new IllegalArgumentException("Client id cannot be null or empty.");
        }
        this.clientId = clientId;
        this.endpoint = endpoint;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setMqttLastWillAndTestament(AWSIotMqttLastWillAndTestament lastWill) {
        this.lastWill = lastWill;
    }

    /**
     * Never contacts the endpoint and ignores the keep-alive and last will: it reports Connecting
     * and then Connected on the main thread, where the SDK opens a TLS session with the broker.
     */
    public void connect(KeyStore keyStore, final AWSIotMqttClientStatusCallback statusCallback) {
        if (keyStore == null) {
            throw new IllegalArgumentException("No keystore provided.");
        }
        handler.post(() -> {
            statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting, null);
            CONNECTED.add(this);
            statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected, null);
        });
    }

    /**
     * The QoS is ignored in this stub.
     */
    public void subscribeToTopic(String topic, AWSIotMqttQos qos, AWSIotMqttNewMessageCallback callback) {
        subscriptions.put(topic, callback);
    }

    public void unsubscribeTopic(String topic) {
        subscriptions.remove(topic);
    }

    public boolean disconnect() {
        CONNECTED.remove(this);
        subscriptions.clear();
        return true;
    }

    /** Hands data to each connected client subscribed to topic, on the caller's thread; returns how many got it. */
    public static int deliver(String topic, byte[] data) {
        int delivered = 0;
        for (AWSIotMqttManager client : CONNECTED) {
            AWSIotMqttNewMessageCallback callback = client.subscriptions.get(topic);
            if (callback != null) {
                callback.onMessageArrived(topic, data);
                delivered++;
            }
        }
        return delivered;
    }
}
