/*
 * Deferred action that, when called, reports cancellation for the stored callback through
 * RecordingActionsBase.notifyCancelled; the handler and mode are kept only as fields.
 */
package com.symerex.client.connect.core.recording;

import functions.Action;

public final class RecordingCancelAction implements Action {

    public RecordingCancelAction(RecordingActionHandler manager, RecordingCallback callback, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void call() {
        int mode = this.mode;

        // Mode 0 and every other mode make the same notifyCancelled call.
        switch (mode) {
            case 0:
                RecordingActionsBase.notifyCancelled(callback);
                break;
            default:
                RecordingActionsBase.notifyCancelled(callback);
                break;
        }
    }

    public final RecordingActionHandler manager;
    public final RecordingCallback callback;
    public final int mode;
}
