/*
 * A TrackedDialog with the full-screen style. dismiss looks for the owning activity, first
 * directly and then through a context wrapper. The dismiss is skipped when that activity is
 * finishing or destroyed. When no activity is found, the dialog dismisses normally.
 */
package com.symerex.client.connect.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.util.ContentUtils;

public class FullScreenDialog extends TrackedDialog {

    public FullScreenDialog(Context context) {
        super(context, R.style.FullScreenDialog);
    }

    @Override
    public void dismiss() {
        int visibility = ContentUtils.NONE;
        // Falls back to the context when no owner activity was set. Only one ContextWrapper level
        // is unwrapped.
        Activity activity = getOwnerActivity();
        if (activity == null) {
            if (getContext() instanceof Activity) {
                activity = (Activity) getContext();
            } else if (getContext() instanceof ContextWrapper) {
                Context c = ((ContextWrapper) getContext()).getBaseContext();
                if (c instanceof Activity) {
                    activity = (Activity) c;
                }
            }
        }
        if (activity != null) {
            // Either one skips the dismiss: the activity is finishing or already
            // destroyed.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                super.dismiss();
            }
        } else {
            super.dismiss();
        }

        getContext();
    }

    public String getTrackingName() {
        throw null;
    }
}
