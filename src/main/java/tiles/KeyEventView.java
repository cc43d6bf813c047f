/*
 * Key-event views receive their interceptor through this single setter.
 */
package tiles;

/**
 * A view that hands its key events to an interceptor before dispatching them itself.
 */
public interface KeyEventView {
    void setKeyEventInterceptor(KeyEventInterceptor interceptor);
}
