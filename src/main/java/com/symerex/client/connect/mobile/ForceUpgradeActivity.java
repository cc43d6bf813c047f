/*
 * Shows an upgrade prompt built from the last upgrade check held by AppUpdateHelper. The upgrade
 * button opens the update URL. Cancel and back log the choice and broadcast an app close, and
 * cancel is hidden when the check's action is forced_upgrade. The message comes from the check or
 * a default string. onResume logs the title, message and button text from the views set up in
 * onCreate.
 */
package com.symerex.client.connect.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.util.AppUpdateHelper;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.rest.data.UpgradeCheck;
import com.symerex.client.util.ExceptionFormatter;
import com.symerex.client.util.StringUtils;

import alert.ErrorAlert;
import strings.StringProvider;
import app.di.DependencyComponent;
import app.helpers.AppLogger;

public class ForceUpgradeActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public final StringProvider stringProvider;
    public String upgradeAction;
    public TextView titleView;
    public Button upgradeButton;
    public String messageText;

    { // initializer
        stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
    }

    @Override
    public final String getScreenName() {
        return "OBE/Force Upgrade";
    }

    @Override
    public final ErrorAlert.ErrorTypeCallback getOnErrorListener() {
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 12122 closes the app whatever the result code.
        if (requestCode == 12122) {
            ContentUtils.sendCloseAppBroadcast();
        }
    }

    @Override
    public final void refreshUI(String type) {
    }

    @Override
    public final void onBackPressed() {
        // On TV devices back is ignored, so the prompt cannot be left that way.
        if (AppManager.isTvDevice())
            return;

        // The final true marks this exit as coming from back; the cancel button passes false.
        EventLogger.getInstance().upgradeInfo.update(
                ExceptionFormatter.getDeviceInfo(getApplicationContext()), upgradeAction, null, true);
        ContentUtils.sendCloseAppBroadcast();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_upgrade);
        UpgradeCheck upgradeInfo = AppUpdateHelper.getInstance().upgradeInfo;
        // A missing check gives a null action, which keeps the cancel button visible.
        String action = (upgradeInfo != null) ? upgradeInfo.getAction() : null;

        // set up buttons
        upgradeButton = (Button) findViewById(R.id.upgrade_button);
        upgradeButton.setOnClickListener(v -> AppUpdateHelper.getInstance().openUpdateUrl(ForceUpgradeActivity.this));

        View cancelButton = (Button) findViewById(R.id.upgrade_cancel_button);
        // A layout may lack a cancel button, in which case its setup is skipped.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> {
                EventLogger.getInstance().upgradeInfo.update(
                        ExceptionFormatter.getDeviceInfo(getApplicationContext()), upgradeAction, null, false);
                ContentUtils.sendCloseAppBroadcast();
            });
            // The match ignores case, so "FORCED_UPGRADE" also hides cancel.
            if ("forced_upgrade".equalsIgnoreCase(action)) {
                cancelButton.setVisibility(View.GONE);
            }
        }

        // set up message
        TextView upgradeTextView = (TextView) findViewById(R.id.upgrade_textview);
        UpgradeCheck checkResult = AppUpdateHelper.getInstance().upgradeInfo;
        // An empty server message, or no check at all, falls back to the upgrade_message string.
        messageText = (checkResult != null) ? checkResult.message : "";
        if (StringUtils.isEmpty(messageText)) {
            messageText = stringProvider.getString(R.string.upgrade_message);
        }
        upgradeTextView.setText(messageText);
        titleView = (TextView) findViewById(R.id.upgrade_title);
    }

    @Override
    public final void onStart() {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // titleView and messageText are set in onCreate, which always runs before onResume.
        AppLogger.logScreen(titleView.getText().toString() + "\n" + messageText + "\n" + upgradeButton.getText().toString());
    }
}
