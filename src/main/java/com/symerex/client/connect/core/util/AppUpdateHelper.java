/*
 * Lazily created singleton that holds the latest upgrade check result. openUpdateUrl opens that
 * result's url in a viewing activity, then broadcasts a local close-app action and finishes the
 * calling activity. upgradeInfo must be set before openUpdateUrl is called.
 */
package com.symerex.client.connect.core.util;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.rest.data.UpgradeCheck;

public final class AppUpdateHelper {

    public static AppUpdateHelper instance = null;
    public UpgradeCheck upgradeInfo;

    /**
     * The method lock and the inner block both lock the class object, so concurrent first calls
     * create only one instance.
     */
    public static synchronized AppUpdateHelper getInstance() {
        AppUpdateHelper appUpdateHelper;
        synchronized (AppUpdateHelper.class) {
            if (instance == null) {
                instance = new AppUpdateHelper();
            }
            appUpdateHelper = instance;
        }
        return appUpdateHelper;
    }

    public final void openUpdateUrl(FragmentActivity activity) {
        Intent viewIntent = new Intent("android.intent.action.VIEW").setData(Uri.parse(this.upgradeInfo.url));
        // The new-task and clear-top flags start the viewer in its own task.
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(viewIntent);
        // A failure while broadcasting or finishing is logged and not thrown; by then the viewer
        // has already been started.
        try {
            Intent closeIntent = new Intent("com.symerex.mobiconnect.CLOSE_APP");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(closeIntent);
            activity.finish();
        } catch (Exception e) {
            EventLogger.getInstance().logError("com.symerex.client.connect.core.util.n",
                    "Failed to close app with exception {}", e.getMessage());
        }
    }
}
