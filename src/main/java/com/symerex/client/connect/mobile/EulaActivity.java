/*
 * Shows the end-user license agreement with an accept button. The text is formatted with the app
 * name and rendered from HTML, and the button hands off to AcceptEulaClickListener, which closes
 * this activity once acceptance is stored. The action bar stays hidden, and no error listener or
 * UI refresh is provided.
 */
package com.symerex.client.connect.mobile;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;

import alert.ErrorAlert;
import app.config.AppConfig;
import app.di.DependencyComponent;
import strings.StringProvider;

public class EulaActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final String getScreenName() {
        return "OBE/EULA Detail Page";
    }

    @Override
    public final ErrorAlert.ErrorTypeCallback getOnErrorListener() {
        return null;
    }

    @Override
    public final void refreshUI(String type) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        StringProvider stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
        TextView acceptText = (TextView) findViewById(R.id.eula_textview);
        //noinspection deprecation
        acceptText.setText(Html.fromHtml(stringProvider.getFormattedString(R.string.eula_text, AppConfig.getAppName())));
        // Without this movement method, links in the HTML would display but not respond to taps.
        acceptText.setMovementMethod(LinkMovementMethod.getInstance());
        Button acceptButton = (Button) findViewById(R.id.accept_eula_button);
        AcceptEulaClickListener clickListener = new AcceptEulaClickListener(this);
        acceptButton.setOnClickListener(clickListener);
    }

    @Override
    public final void onStart() {
        // Hides the action bar on every start, before the base onStart runs.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        super.onStart();
    }
}
