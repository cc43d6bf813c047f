/*
 * Turns a click on a dialog view into a DialogInterface button event for the listener. The clicked
 * view's id becomes a positive or negative button code. The dialog kept in the shared DialogHolder
 * is then dismissed. With no listener, a click does nothing at all, not even a dismiss.
 */
package com.symerex.client.connect.core.ui;

import android.content.DialogInterface;
import android.view.View;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.mobile.EulaAcceptListener;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final DialogHolder holder;
    public final int positiveButtonId;
    public final DialogInterface.OnClickListener listener;
    public final int negativeButtonId;

    public DialogButtonClickListener(DialogHolder holder, EulaAcceptListener listener) {
        this.holder = holder;
        this.listener = listener;
        this.positiveButtonId = R.id.acceptBtn;
        // -1 equals View.NO_ID, so a clicked view that has no id is reported as BUTTON_NEGATIVE.
        this.negativeButtonId = -1;
    }

    @Override
    public final void onClick(View arg0) {
        if (listener != null) {
            if (arg0.getId() == positiveButtonId) {
                listener.onClick(holder.dialog, DialogInterface.BUTTON_POSITIVE);
            } else if (arg0.getId() == negativeButtonId) {
                listener.onClick(holder.dialog, DialogInterface.BUTTON_NEGATIVE);
            }
            // The dismiss runs after any matching callback, and also when the id matches neither
            // button. holder.dialog must be set before the first click arrives.
            holder.dialog.dismiss();
        }
    }
}
