// Stand-in for the AWS IoT keystore helper. The device's IoT identity (certificate and key) is a credential this
// build does not hold and makes none of: the helper hands on an empty keystore, which the MQTT manager stand-in
// takes as it is (it opens no TLS session with a broker).
package com.amazonaws.mobileconnectors.iot;

import java.io.InputStream;
import java.security.KeyStore;

public final class AWSIotKeystoreHelper {
    private AWSIotKeystoreHelper() {
    }

    /**
     * Ignores all three arguments and returns an empty keystore, unlike the SDK, which reads the
     * certificate and key stored under certId from the stream.
     */
    public static KeyStore getIotKeystore(String certId, InputStream keystoreStream, String keystorePassword) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            return keyStore;
        } catch (Exception e) {
            throw new IllegalStateException("Error retrieving certificate and key.", e);
        }
    }
}
