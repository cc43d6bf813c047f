/*
 * Dialog button listener that runs its Action only when the click result is -1. Any other result
 * is ignored, and a null action does nothing.
 */
package com.symerex.client.connect.core.recording;

import alert.AlertBase;
import functions.Action;

public final class RecordingDialogListener implements AlertBase.ButtonListener {

    public RecordingDialogListener(Action action) {
        this.action = action;
    }

    @Override
    public void onClick(int result) {
        if (result == -1) {
            Action action = this.action;
            if (action != null) {
                action.call();
            }
        }
    }

    public final Action action;
}
