/*
 * Handles a dialog closing. When it is built with resumeOnDismiss set, it asks the owning
 * fragment's navigator to pop one level. Only if that pop reports success does it show the
 * navigator's UI again. With the flag unset, or when the pop fails, dismissal changes nothing.
 */
package com.symerex.client.connect.tv;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final TvMainFragment owner;
    public final boolean resumeOnDismiss;

    public DialogDismissListener(TvMainFragment tvMainFragment, boolean resumeOnDismiss) {
        this.owner = tvMainFragment;
        this.resumeOnDismiss = resumeOnDismiss;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        TvMainFragment tvMainFragment = this.owner;
        if (this.resumeOnDismiss) {
            TvUiNavigator tvUiNavigator = tvMainFragment.uiController;
            if (tvUiNavigator.doPop(true)) {
                tvUiNavigator.showUI();
                return;
            }
            return;
        }
    }
}
