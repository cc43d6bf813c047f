// Stand-in for media3's PlayerMessage: a message (type and payload) for a target that the player delivers on
// the target's thread, unless it was cancelled first.
package androidx.media3.exoplayer;

public final class PlayerMessage {
    /** What a message is delivered to. */
    public interface Target {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    private final Target target;
    private final int type;
    private final Object payload;
    private boolean isCanceled;
    private boolean isProcessed;

    public PlayerMessage(Target target, int type, Object payload) {
        this.target = target;
        this.type = type;
        this.payload = payload;
    }

    public Target getTarget() {
        return target;
    }

    public int getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }

    public synchronized void cancel() {
        isCanceled = true;
    }

    public synchronized boolean isCanceled() {
        return isCanceled;
    }

    public synchronized boolean isProcessed() {
        return isProcessed;
    }

    /**
     * isDelivered is dropped. media3 keeps it as the result its blocking wait returns once the
     * message is processed.
     */
    public synchronized void markAsProcessed(boolean isDelivered) {
        isProcessed = true;
        notifyAll();
    }
}
