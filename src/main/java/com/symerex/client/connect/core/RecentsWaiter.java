/*
 * Completable source that blocks the subscribing thread until pending recents saves finish, for at
 * most five seconds, and then completes.
 */
package com.symerex.client.connect.core;

import com.symerex.client.connect.core.log.EventLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class RecentsWaiter implements rx.Completable.OnSubscribe {

    @Override
    public final void call(rx.CompletableSubscriber object) {
        rx.CompletableSubscriber subscriber = (rx.CompletableSubscriber) object;

        if (RecentsHelper.recentsCount > 0) {
            // A fresh latch is placed where recentsSaved will count it down when the count reaches
            // zero. A timeout or interruption is only logged, and onCompleted is called either
            // way.
            RecentsHelper.recentsLatch = new CountDownLatch(1);
            EventLogger.getInstance().logDebug("", "waitForRecentsEventToFinish, Pending RecentsEvents");
            try {
                if (RecentsHelper.recentsLatch.await(5, TimeUnit.SECONDS) == false) {
                    EventLogger.getInstance().logError("", "Timed out waiting for recents event to finish");
                }
            }
            catch (InterruptedException ex) {
                EventLogger.getInstance().logError("", "waitForRecentsEventToFinish, Interrupted thread {}", ex.getMessage());
            }
        }
        EventLogger.getInstance().logDebug("", "waitForRecentsEventToFinish, Done.");
        subscriber.onCompleted();
    }
}
