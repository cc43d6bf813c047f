/*
 * When the EULA dialog is cancelled, asks the app to close through a broadcast unless the
 * EULA_ACCEPTED preference is already true; a missing preference counts as not accepted.
 */
package com.symerex.client.connect.mobile;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.PreferencesManager;

/**
 * Eula cancel action listener
 */
public final class EulaCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        SharedPreferences preferences = PreferencesManager.getInstance().preferences;
        boolean acceptEula = preferences.getBoolean("EULA_ACCEPTED", false);
        if (!acceptEula) {
            ContentUtils.sendCloseAppBroadcast();
        }
    }

}
