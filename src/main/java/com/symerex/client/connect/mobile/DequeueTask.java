/*
 * When run, removes the head of the warden's pending id queue, and does nothing if the queue is
 * empty.
 */
package com.symerex.client.connect.mobile;

import app.statemachine.StateAction;

/**
 * Task to dequeue main dialog
 */
public final class DequeueTask extends StateAction {

    public final MessageWarden warden;

    public DequeueTask(MessageWarden messageWarden) {
        warden = messageWarden;
    }

    @Override
    public void run() {
        if (!warden.pendingIds.isEmpty()) {
            warden.pendingIds.remove();
        }
    }

}
