/*
 * Dismisses the dialog held by the warden's messageView, but only when the holder is marked
 * showing and the dialog itself is showing.
 */
package com.symerex.client.connect.mobile;

import android.app.Dialog;

import com.symerex.client.connect.core.ui.DialogHolder;

import app.statemachine.StateAction;

/**
 * Dismisses the eula dialog if it is showing
 */
public final class DismissEulaDialogTask extends StateAction {

    public final MessageWarden messageWarden;

    public DismissEulaDialogTask(MessageWarden messageWarden) {
        this.messageWarden = messageWarden;
    }

    @Override
    public void run() {
        // reset view
        final DialogHolder dialogHolder = messageWarden.messageView;
        // A null holder or a null dialog is skipped, and both the holder's showing flag and the
        // dialog's own isShowing must be true before dismiss is called.
        if (dialogHolder != null && dialogHolder.showing) {
            final Dialog dialog = dialogHolder.dialog;
            if (dialog != null && dialog.isShowing()) {
                dialogHolder.dialog.dismiss();
            }
        }
    }

}
