/*
 * Adapts a dialog's cancel event to an Action: cancelling the dialog runs the BadgeActionRunner
 * given at construction.
 */
package com.symerex.client.connect.core.recording;

import android.content.DialogInterface;

import com.symerex.client.connect.core.presenters.BadgeActionRunner;

import functions.Action;

public final class RecordingCancelListener implements DialogInterface.OnCancelListener {

    public RecordingCancelListener(BadgeActionRunner onCancelAction) {
        this.onCancelAction = onCancelAction;
    }

    @Override
    public void onCancel(DialogInterface di) {
        Action action = this.onCancelAction;
        // A null action makes cancelling a no-op.
        if (action != null) {
            action.call();
        }
    }

    public final Action onCancelAction;
}
