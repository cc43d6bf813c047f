/*
 * Two public fields plus a check that both hold text.
 */
package com.symerex.client.connect.core.operator.data;

/**
 * The operator's analytics (Countly) app key and server.
 */
public class OperatorCountlyConfig {
    public String app_key;
    public String host_url;

    /** Both the key and the server are needed. */
    public boolean isValid() {
        // An empty string counts as missing, as null does.
        return app_key != null && !app_key.isEmpty() && host_url != null && !host_url.isEmpty();
    }
}
