/*
 * Completion step for a recording request: it hides the presenter's progress, runs the optional
 * success action, then reports the stored code with success true to the optional callback.
 */
package com.symerex.client.connect.core.recording;

import functions.Action;

public final class RecordingFinishAction implements Action {

    public RecordingFinishAction(RecordingActionHandler manager, rx.functions.Action0 success, RecordingCallback callback, int code) {
        this.manager = manager;
        onSuccess = success;
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void call() {
        RecordingActionHandler manager = this.manager;
        // Hiding progress first means it is already gone even if the success action throws;
        // manager.presenter must be non-null.
        manager.presenter.hideProgress();

        rx.functions.Action0 onSuccess = this.onSuccess;
        if (onSuccess != null) onSuccess.call();

        RecordingCallback callback = this.callback;
        if (callback != null) callback.onResult(code, true);
    }

    public final RecordingActionHandler manager;
    public final rx.functions.Action0 onSuccess;
    public final RecordingCallback callback;
    public final int code;
}
