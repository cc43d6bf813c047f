/*
 * Routes the button pressed in a recording alert. With -1 and a non-null onConfirm, only onConfirm
 * runs. With -2 or -3 the target is completed, and -2 also pushes a ManageRecordingsFragment2
 * through the navigator held by actions.
 */
package com.symerex.client.connect.tv.settings.recording;

import alert.AlertBase;
import com.symerex.client.connect.core.recording.RecordingActionsBase;
import com.symerex.client.connect.core.recording.RecordingCallback;
import com.symerex.client.connect.core.recording.RecordingDispatchAction;
import com.symerex.client.connect.tv.TvUiNavigator;
import functions.Action;

public final class RecordingConfirmListener implements AlertBase.ButtonListener {

    public final Action onConfirm;

    public final RecordingCallback target;

    public final TvRecordingActions actions;

    public RecordingConfirmListener(
            TvRecordingActions actions, RecordingDispatchAction onConfirm,
            RecordingCallback target) {
        super();
        this.actions = actions;
        this.onConfirm = onConfirm;
        this.target = target;
    }

    @Override
    public final void onClick(int which) {
        TvRecordingActions actions = this.actions;
        // Throws NullPointerException when actions is null, even for buttons that never use it.
        actions.getClass();
        // With -1 and a null onConfirm, control falls past both branches, so nothing runs and
        // target is left uncompleted.
        if (which == -1 && onConfirm != null) {
            onConfirm.call();
            return;
        }
        RecordingCallback target = this.target;
        if (which == -2) {
            RecordingActionsBase.complete(target);
            ((TvUiNavigator) actions.navigator).pushUIFragment(new ManageRecordingsFragment2(), true);
        } else if (which == -3) {
            RecordingActionsBase.complete(target);
        }
    }
}
