package tiles;

/**
 * Marks what a key-event view consults before its own key dispatch (the TV record key handler is
 * one: RecordingKeyHandler).
 */
public interface KeyEventInterceptor {
}
