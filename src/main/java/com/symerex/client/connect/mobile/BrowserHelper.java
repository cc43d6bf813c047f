/*
 * Looks up the link by key in the app's string provider and starts an ACTION_VIEW intent for it
 * from the held activity.
 */
package com.symerex.client.connect.mobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;

import app.di.DependencyComponent;

/**
 * Opens a link that the dictionary holds under a key in the browser.
 */
public final class BrowserHelper {
    public final Activity activity;

    public BrowserHelper(Activity activity) {
        this.activity = activity;
    }

    public void open(String key) {
        String url = ((DependencyComponent) AppManager.dependencies).getStringProvider().getStringByKey(key);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            EventLogger.getInstance().logError("BrowserHelper", "No browser for {}", url);
        }
    }
}
