/*
 * Forwards a dialog's cancel event to an EULA cancel listener, and does nothing when none was
 * given.
 */
package com.symerex.client.connect.core.ui;

import android.content.DialogInterface;

import com.symerex.client.connect.mobile.EulaCancelListener;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final DialogInterface.OnCancelListener listener;

    public DialogCancelListener(EulaCancelListener listener) {
        // The EULA listener is stored through its OnCancelListener type, which it must implement
        // for this assignment to compile.
        this.listener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (listener != null) {
            listener.onCancel(dialogInterface);
        }
    }
}
