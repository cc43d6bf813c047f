package app.net;

/**
 * A finished upload's response: its status code, its body text (null when there was none) and its
 * status message.
 */
public final class RequestRecord {
    public final int code;
    public final String body;
    public final String message;

    /**
     * Holds a response code, body and message as given, with no checks.
     */
    public RequestRecord(int code, String body, String message) {
        this.code = code;
        this.body = body;
        this.message = message;
    }
}
