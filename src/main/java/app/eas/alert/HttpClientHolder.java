package app.eas.alert;

import okhttp3.u_2;

/**
 * Holds the HTTP client used to download alert audio.
 *
 */

public final class HttpClientHolder {
    /**
     * The client used to download alert audio.
     */
    public final u_2 client;

    public HttpClientHolder(u_2 client) {
        this.client = client;
    }
}
