/*
 * Holds one activity and, on execute, launches the page whose URL is the configured base URL, then
 * the privacy path string resource, then a fixed query.
 */
package com.symerex.client.connect.mobile;

import android.app.Activity;

import com.arvigwifi.tv.platform.R;

import app.config.AppConfig;
import app.helpers.CommonUtils;

/**
 * Opens the privacy policy screen.
 */
public final class ShowPrivacyCommand {
    public final Activity activity;

    public ShowPrivacyCommand(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        CommonUtils.launchActivity(activity, AppConfig.getBaseUrl() + activity.getString(R.string.path_privacy_policy) + "?isDeepLink=false");
    }
}
