/*
 * Deferred action that, when called, sends one content item and its callback to a
 * RecordingActionHandler method. The method is chosen by the mode fixed at construction.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.datasources.ContentData;

import functions.Action;

public final class RecordingDispatchAction implements Action {

    public RecordingDispatchAction(RecordingActionHandler manager, ContentData content, RecordingCallback callback, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public void call() {
        int mode = this.mode;
        RecordingCallback callback = this.callback;
        ContentData content = this.content;
        RecordingActionHandler manager = this.manager;

        // Mode 0 records after the handler's limit check and mode 1 cancels all recordings for the
        // content. Any other value, negatives included, shows the DalnoVik alert.
        switch (mode) {
            case 0:
                manager.recordWithLimitCheck(content, callback);
                break;
            case 1:
                manager.cancelAllRecordings(content, callback);
                break;
            default:
                manager.showDalnoVikAlert(content, callback);
                break;
        }
    }

    public final RecordingActionHandler manager;
    public final ContentData content;
    public final RecordingCallback callback;
    public final int mode;
}
