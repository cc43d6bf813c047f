/*
 * Clears the shared DialogHolder's showing flag when the dialog is dismissed, then forwards the
 * event to an optional dismiss handler.
 */
package com.symerex.client.connect.core.ui;

import android.content.DialogInterface;

import alert.DismissHandler;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final DialogHolder holder;
    public final DialogInterface.OnDismissListener listener;

    public DialogDismissListener(DialogHolder holder, DismissHandler listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The flag is cleared before forwarding, so the handler already sees the holder as not
        // showing.
        holder.showing = false;
        if (listener != null) {
            listener.onDismiss(dialogInterface);
        }
    }
}
