/*
 * Base for fragments shown as tabs of the main pager. Each tab supplies a title, which is also the
 * name its screen views are logged under unless overridden, and a navigateTo handler for paths.
 * onDeepLink and onVisible are empty hooks; BaseMainActivity calls onDeepLink for a recordings
 * link when the tab's fragment already exists.
 */
package com.symerex.client.connect.mobile;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.PreferencesManager;

import app.di.DependencyComponent;
import strings.StringProvider;

/** A fragment to be used in the view pager. */
public abstract class BaseTabFragment extends Fragment {

    public String screenPath;
    /**
     * Resolved from the app-wide dependency component when the fragment is constructed.
     */
    public final StringProvider contentService = ((DependencyComponent) AppManager.dependencies).getStringProvider();

    public int pageNumber;

    public final PreferencesManager preferences = PreferencesManager.getInstance();
    public boolean canRefresh = true;

    public boolean refreshing = false;

    public boolean loaded;

    public abstract String getTitle();

    /**
     * The name this tab's screen views are logged under.
     */
    public String getScreenNameForLogging() {
        return getTitle();
    }

    public abstract void navigateTo(String path);

    public void onDeepLink(String path) {
    }


    public void onVisible() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext();
        int mode = ContentUtils.mode;
    }
}
