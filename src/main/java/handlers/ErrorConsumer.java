package handlers;

import com.symerex.client.connect.core.log.EventLogger;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Error handler whose work is selected by kind. Kind 2: a failed vending storage refresh (after
 * the purchase alert closes) is logged; nothing else depends on it.
 */
public final class ErrorConsumer implements Consumer<Throwable> {
    public final int kind;

    public ErrorConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        EventLogger.getInstance().logError("Vending Dialog", "Failed to refresh vending storage: " + error);
    }
}
