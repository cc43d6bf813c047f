package app.net;

import okhttp3.p_2;

public final class RequestRecord {
    public final p_2 body;
    public final int code;
    public final String message;

    /**
     * Holds a response code, a message and a body as given, with no checks.
     */
    public RequestRecord(int i, String str, p_2 body) {
        this.code = i;

        this.message = str;

        this.body = body;
    }
}
