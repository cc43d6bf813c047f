/*
 * Completion action whose kind picks the work. Kind 0 releases the remote logging lock; any other
 * kind logs that the vending refresh is complete.
 */
package app.tasks;

import io.reactivex.rxjava3.functions.Action;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager;

public final class VendingRefreshDone implements Action {
    public final int kind;

    public VendingRefreshDone(int i) {
        this.kind = i;
    }

    @Override // actions.Action
    public final void run() {
        switch (this.kind) {
            case 0:
                // Expects the lock to be held already, as CarouselFetchDone with kind 0 leaves it.
                RemoteLoggingManager.lock.unlock();
                return;
            default:
                EventLogger.getInstance().logDebug("Vending Dialog", "Vending refresh complete");
                return;
        }
    }
}
