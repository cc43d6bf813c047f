/*
 * Completion action whose kind picks the work. Kind 0 takes the remote logging lock and clears its
 * config; any other kind logs that the carousel fetch finished.
 */
package app.tasks;

import io.reactivex.rxjava3.functions.Action;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager;
import com.symerex.client.connect.core.pcd.PcdCarouselRepository;

import java.util.Map;

public final class CarouselFetchDone implements Action {
    public final int kind;

    public CarouselFetchDone(int i) {
        this.kind = i;
    }

    @Override // actions.Action
    public final void run() {
        switch (this.kind) {
            case 0:
                // The lock stays held after this action returns. VendingRefreshDone with kind 0
                // unlocks the same lock, so the two are used as a pair.
                RemoteLoggingManager.lock.lock();
                RemoteLoggingManager.config = null;
                return;
            default:
                Map<String, String> map = PcdCarouselRepository.screenIdsBySource;
                EventLogger.getInstance().logInfo("CarouselModuleModel", "Finished Fetching Carousel");
                return;
        }
    }
}
