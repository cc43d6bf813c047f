/*
 * Records a finish timestamp for an app upgrade on any broadcast this receiver gets. It logs the
 * intent and package name, then stores TimeUtils.now() under app_upgrade_finish_timestamp through
 * the shared PreferencesManager editor.
 */
package com.symerex.client.connect.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.util.TimeUtils;

/**
 * Broadcast receiver that is executed when app is upgraded
 */

public class OnUpgradeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        EventLogger.getInstance().logDebug(
                "OnUpgradeBroadcastReceiver", "OnUpgradeBroadcastReceiver = {} - package name = {}"
                , intent.toString(), context.getPackageName());
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        long now = TimeUtils.now();
        SharedPreferences.Editor editor = preferencesManager.editor;
        editor.putLong("app_upgrade_finish_timestamp", now);
        // apply() queues the preference write and returns at once, so onReceive does not block on
        // disk.
        editor.apply();

    }
}
