/*
 * Holds an immutable status and an untyped body; callers cast the body to the type they expect.
 */
package http;

/** Status code and body (or status message) of a visual seek request. */
public final class HttpResponse {
    public final int statusCode;
    public final Object body;

    public HttpResponse(int statusCode, Object body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
