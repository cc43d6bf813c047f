/*
 * Deferred action that chooses between setting DalnoVik and showing its alert for one content
 * item, according to mode.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.datasources.ContentData;

import functions.Action;

public final class RecordingSwitchAction implements Action {

    public RecordingSwitchAction(RecordingActionHandler manager, ContentData content, RecordingCallback callback, int mode) {
        this.manager = manager;
        this.content = content;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void call() {
        RecordingCallback callback = this.callback;
        ContentData content = this.content;
        RecordingActionHandler manager = this.manager;

        // Modes 0 and 1 go ahead only if canRecord accepts the content. Any other mode skips that
        // check and wraps the callback in a mode-0 RecordingResultCallback, so a result code of 0
        // continues into recordContent and other codes reach the original callback directly.
        switch (mode) {
            case 0:
                if (manager.canRecord(content, callback)) {
                    manager.setDalnoVik(content, callback);
                }

                break;
            case 1:
                if (manager.canRecord(content, callback)) {
                    manager.showDalnoVikAlert(content, callback);
                }
                break;
            default:
                manager.setDalnoVik(content, new RecordingResultCallback(manager, content, callback, 0));
                break;
        }
    }

    public final RecordingActionHandler manager;
    public final ContentData content;
    public final RecordingCallback callback;
    public final int mode;
}
