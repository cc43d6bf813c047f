/*
 * Drops the warden's reference to the current dialog holder and, when the task is attached to a
 * state machine, clears that machine's activity.
 */
package com.symerex.client.connect.mobile;

import app.statemachine.StateAction;

/**
 * Task to reset and clear the main dialog
 */
public final class DialogClearTask extends StateAction {

    public final MessageWarden warden;

    public DialogClearTask(MessageWarden messageWarden) {
        warden = messageWarden;
    }

    @Override
    public void run() {
        warden.messageView = null;
        if (machine != null) {
            machine.setActivity(null);
        }
    }

}
