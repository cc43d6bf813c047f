package app.eas.alert;

import okhttp3.OkHttpClient;

/**
 * Holds the HTTP client used to download alert audio.
 *
 */

public final class HttpClientHolder {
    /**
     * The client used to download alert audio.
     */
    public final OkHttpClient client;

    public HttpClientHolder(OkHttpClient client) {
        this.client = client;
    }
}
