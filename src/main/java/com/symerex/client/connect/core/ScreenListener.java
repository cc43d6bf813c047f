/*
 * Callbacks a screen implements for view logging, alerts and refresh requests.
 */
package com.symerex.client.connect.core;

import alert.AlertBase;

public interface ScreenListener {
    void logScreenView();
    void logScreenView(String screenName);
    void onAlert(AlertBase alert);
    void onRefreshAction(String uiRefreshSource);
}
