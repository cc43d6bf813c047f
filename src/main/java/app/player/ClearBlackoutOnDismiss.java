/*
 * Dismiss listener that clears StartOverHelper's expired-dialog flag and then runs the helper's
 * pending action, if one is set.
 */
package app.player;

import android.content.DialogInterface;

import rx.functions.Action0;

public final class ClearBlackoutOnDismiss implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        StartOverHelper.INSTANCE.setExpiredDialogShown(false);
        // The flag is cleared first, so the pending action already sees the dialog as no longer
        // shown.
        Action0 action = StartOverHelper.INSTANCE.getPendingAction();
        if (action != null) {
            action.call();
        }
    }
}
