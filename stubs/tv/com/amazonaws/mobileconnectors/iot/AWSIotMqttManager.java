// Stand-in for the AWS IoT MQTT manager. No IoT broker is reachable from here: connect reports Connecting and
// then ConnectionLost; subscriptions are kept but no message ever arrives.
package com.amazonaws.mobileconnectors.iot;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

public class AWSIotMqttManager {
    private final String clientId;
    private final String endpoint;
    private int keepAlive = 300;
    private AWSIotMqttLastWillAndTestament lastWill;
    private final Map<String, AWSIotMqttNewMessageCallback> subscriptions = new LinkedHashMap<>();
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

    public void connect(KeyStore keyStore, final AWSIotMqttClientStatusCallback statusCallback) {
        if (keyStore == null) {
            throw new IllegalArgumentException("No keystore provided.");
        }
        handler.post(() -> {
            statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting, null);
            statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost,
                    new IOException("Cannot reach the IoT endpoint " + endpoint));
        });
    }

    public void subscribeToTopic(String topic, AWSIotMqttQos qos, AWSIotMqttNewMessageCallback callback) {
        subscriptions.put(topic, callback);
    }

    public void unsubscribeTopic(String topic) {
        subscriptions.remove(topic);
    }

    public boolean disconnect() {
        subscriptions.clear();
        return true;
    }
}
