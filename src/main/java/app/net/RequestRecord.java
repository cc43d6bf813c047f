package app.net;

import okhttp3.Headers;

public final class RequestRecord {
    public final Headers body;
    public final int code;
    public final String message;

    /**
     * Holds a response code, a message and a body as given, with no checks.
     */
    public RequestRecord(int i, String str, Headers body) {
        this.code = i;

        this.message = str;

        this.body = body;
    }
}
