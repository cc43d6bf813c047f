/*
 * Abstract base of the mobile screens. onCreate fixes the orientation before the activity is
 * built, and both onCreate and onNewIntent recompute launchedFromDeepLink from the intent's data.
 * A RecordingQuotaObserver runs between onStart and onStop, and isPaused follows onResume and
 * onPause. Options items go first to the side-menu toggle, then to search, then to the up button,
 * then to super. Public fields such as toolbar, drawerToggle and currentScreenName are state that
 * subclasses set and read.
 */
package com.symerex.client.connect.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.CoreActivity;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.connect.mobile.menu.MenuLayout;
import com.symerex.client.connect.mobile.util.TabsUtils;

import app.helpers.CommonUtils;
import app.config.AppConfig;
import utils.ScreenTracker;

/**
 * Base of the mobile screens: it locks the orientation, sets up the toolbar as the action bar,
 * logs screen views and remembers whether the screen was opened by an outside deep link.
 */
public abstract class BaseActivity extends CoreActivity {
    public Toolbar toolbar;
    public String currentScreenName = "";
    public String currentTabClass;

    /** The color resource of the screen's toolbar icons; 0 keeps the theme's. */
    public int getIconColor() {
        return 0;
    }
    /** True when the intent carries a link that did not come from inside the app (no "isDeepLink=false"). */
    public boolean launchedFromDeepLink;
    /** When false, the up button is left to the subclass. */
    public boolean defaultBehaviorEnabled = true;
    /**
     * Set before super in onPause and cleared before super in onResume, so it is true exactly
     * between those two callbacks.
     */
    public boolean isPaused;

    // side menu of the main screen
    public boolean tabsInitialized;
    public boolean drawerEnabled;
    public DrawerLayout drawerLayout;
    public MenuLayout menuLayout;
    public SettingsDrawerToggle drawerToggle;
    public final ScreenTracker screenTracker = new ScreenTracker();
    public final RecordingQuotaObserver quotaObserver = new RecordingQuotaObserver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the orientation is requested before the activity's
        // views are created.
        TabsUtils.setScreenOrientation(this);
        super.onCreate(savedInstanceState);
        Uri data = getIntent() != null ? getIntent().getData() : null;
        // getBooleanQueryParameter defaults to true, so a link without the parameter counts as
        // outside; only a value such as "false" or "0" clears it. Opaque URIs such as mailto: are
        // excluded first, because that call throws on them.
        launchedFromDeepLink = data != null && data.isHierarchical() && data.getBooleanQueryParameter("isDeepLink", true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started after super.onStart and stopped before super.onStop, so the observer runs only
        // while the screen is started.
        quotaObserver.start();
    }

    @Override
    public void onStop() {
        quotaObserver.stop();
        super.onStop();
    }

    @Override
    public void onResume() {
        isPaused = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    public void logScreenView(String screenName) {
        currentScreenName = screenName;
        // currentScreenName keeps the last logged name for subclasses; the logging itself goes
        // through the static ScreenTracker.trackScreen.
        ScreenTracker.trackScreen(screenName);
    }

    /**
     * Uses the layout's toolbar as the action bar, with the up button shown.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // A layout without R.id.toolbar keeps whatever action bar the theme gives.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        // Null when the theme has no action bar and no toolbar was set, in which case nothing
        // changes.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setupActionBar() {
        setupToolbar();
    }

    /**
     * Opens the screen of an app path, e.g. the home path after a deep link that matched nothing.
     */
    public void updateScreen(String path) {
        // The path is joined to the base URL by plain concatenation, with no separator added.
        CommonUtils.launchActivity(this, AppConfig.getBaseUrl() + path);
    }

    /**
     * Keeps the stored guide mode (the EPG grid unless the user chose the list) and tells whether
     * it is the grid.
     */
    public boolean ensureEpgMode() {
        PreferencesManager preferences = PreferencesManager.getInstance();
        // Writes the default true only when no value is stored, so a user's choice of false is
        // kept.
        if (!preferences.preferences.contains("pref_epg_mode_enabled")) {
            preferences.editor.putBoolean("pref_epg_mode_enabled", true).apply();
        }
        return preferences.preferences.getBoolean("pref_epg_mode_enabled", true);
    }

    /**
     * Retry after a network error alert: the screen reloads as on a refresh broadcast.
     */
    public void onNetworkError() {
        refreshUI("com.symerex.mobiconnect.REFRESH_UI");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only screens that set drawerToggle before this point get it synced with the drawer's
        // state.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    /**
     * The toolbar's search action (the details screens handle it too); the Live tab and the search
     * screen clear it for their own menus.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is inflated first, and super's result decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The side menu's toggle takes the home button first, as the menu button.
        if (drawerEnabled && drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_search) {
            // CLEAR_TOP brings an existing search screen to the front and closes the screens above
            // it, rather than stacking a second one.
            int[] flags = {Intent.FLAG_ACTIVITY_CLEAR_TOP};
            CommonUtils.launchActivityWithFlags(this, AppConfig.searchRoute(), flags);
            return true;
        }
        // Up acts as back, so it returns to the previous screen in the stack rather than to a
        // declared parent.
        if (defaultBehaviorEnabled && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A reused activity gets its new link here, so the flag is recomputed with the same rule
        // as in onCreate.
        super.onNewIntent(intent);
        Uri data = intent != null ? intent.getData() : null;
        launchedFromDeepLink = data != null && data.isHierarchical() && data.getBooleanQueryParameter("isDeepLink", true);
    }
}
