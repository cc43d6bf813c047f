// Stand-in for the AWS IoT keystore helper: reads the client certificate keystore from a stream.
package com.amazonaws.mobileconnectors.iot;

import java.io.InputStream;
import java.security.KeyStore;

public final class AWSIotKeystoreHelper {
    private AWSIotKeystoreHelper() {
    }

    public static KeyStore getIotKeystore(String certId, InputStream keystoreStream, String keystorePassword) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(keystoreStream, keystorePassword.toCharArray());
            if (!keyStore.containsAlias(certId)) {
                throw new IllegalStateException("Keystore has no certificate " + certId);
            }
            return keyStore;
        } catch (Exception e) {
            throw new IllegalStateException("Error retrieving certificate and key.", e);
        }
    }
}
