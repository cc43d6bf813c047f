/*
 * Sets the shared DialogHolder's showing flag when the dialog appears, then forwards the event to
 * an optional handler. DialogDismissListener clears the same flag.
 */
package com.symerex.client.connect.core.ui;

import android.content.DialogInterface;

import com.symerex.client.connect.mobile.DialogShowHandler;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final DialogHolder holder;
    public final DialogInterface.OnShowListener listener;

    public DialogShowListener(DialogHolder holder, DialogShowHandler listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The flag is set before the handler runs, so the handler reads showing as true.
        holder.showing = true;
        if (listener != null) {
            listener.onShow(dialogInterface);
        }
    }
}
