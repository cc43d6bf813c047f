/*
 * Saves the inverse of a switch's state as the preference for showing the auto date and time
 * dialog, so checking the switch turns the dialog off.
 */
package com.symerex.client.connect.mobile;

import android.widget.CompoundButton;

import com.symerex.client.connect.core.util.PreferencesManager;

/**
 * Stores whether the auto date and time dialog should be shown.
 */
public final class AutoDateTimeToggleListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        PreferencesManager
            .getInstance()
            .editor
            .putBoolean("show_auto_date_time_dialog", !isChecked)
            .commit();
    }

}
