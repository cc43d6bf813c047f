/*
 * Drives the launcher screen. onCreate calls initServices, sets the main layout, calls initViews,
 * then calls init. init requires the subclass to have assigned viewPager and tabLayout; it
 * registers the page change listener, sets swiping from the device type, builds the tabs and
 * routes the launch intent through handleDeepLink. A deep link picks a tab by the home path, by a
 * tag or alias in the pager adapter, or by a recordings path, and a recordings link whose fragment
 * does not exist yet waits in pendingDeepLink. onStart recomputes currentScreenName from the
 * current tab.
 */
package com.symerex.client.connect.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.arvigwifi.tv.platform.R;
import com.google.android.material.tabs.TabLayout;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreActivity;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.ui.CustomSwipeViewPager;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.mobile.ui.TabFragmentFactory;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;

import alert.ErrorAlert;
import app.helpers.CommonUtils;

/** Base class for the main launcher activity. */
public abstract class BaseMainActivity extends BaseActivity {

    public CustomSwipeViewPager viewPager;
    public TabLayout tabLayout;
    public TabFragmentFactory<BaseTabFragment> pagerAdapter;
    /**
     * Index of the selected tab; deep links set it, and onStart applies it to the pager again.
     */
    public int currentTab;
    public boolean viewsReady;

    /**
     * Set only when a recordings deep link arrives before its tab's fragment exists;
     * MainPagerAdapter consumes it and clears it when it creates that fragment.
     */
    public DeepLinkRequest pendingDeepLink;

    /**
     * Swiping between tabs is allowed only when AppManager reports a mobile device.
     */
    public boolean isSwipeEnabled() {
        return AppManager.isMobile();
    }

    /**
     * Extract path from the intent data and map it to the view pager tab
     */
    public final void handleDeepLink(Intent intent) {
        // A null intent skips both the path handling and the launch of the extra URI.
        if (null == intent) {
            return;
        }

        Uri uri = intent.getData();
        if (uri != null && uri.getPath() != null ) {
            String path = uri.getPath();
            EventLogger.getInstance().logDebug(CoreActivity.TAG, "checkDeepLinkData Path {} ", path);

            // The home path is matched ignoring case and always selects tab 0, while the lookups
            // below compare the path exactly as given.
            if (path.equalsIgnoreCase(getHomePath())) {
                currentTab = 0;
                viewPager.setCurrentItem(0, true);
            } else {
                // A path that is a known tab tag or alias selects the position that indexOf
                // returns for it.
                final boolean onActivation = pagerAdapter.tagPositions.containsKey(path)
                        || pagerAdapter.aliasPositions.containsKey(path);

                if (onActivation) {
                    currentTab = pagerAdapter.indexOf(path);
                    viewPager.setCurrentItem(currentTab, true);
                } else {
                    // -1 means that no recordings tab matched the path.
                    int recordingIndex = -1;

                    /* To support the Recordings tab on mobile devices */
                    ArrayList tabClassNames = pagerAdapter.classNames;
                    // Chooses the first tab whose class name contains
                    // ManageRecordingsContainerFragment, but only when the path contains the
                    // new_path_dvr string; otherwise the loop ends with the index still -1.
                    for (int i = 0; i < tabClassNames.size(); i++) {
                        if (((String) tabClassNames.get(i)).contains("ManageRecordingsContainerFragment")
                                && path.contains(pagerAdapter.context.getString(R.string.new_path_dvr))) {
                            recordingIndex = i;
                            break;
                        }
                    }
                    if (recordingIndex != -1) {
                        currentTab = recordingIndex;
                        viewPager.setCurrentItem(currentTab, true);

                        // If the tab's fragment already exists it handles the path at once;
                        // otherwise the request is stored until the adapter creates the fragment.
                        BaseTabFragment baseTabFragment = (BaseTabFragment) pagerAdapter.fragments.getOrDefault(currentTab, null);
                        if (baseTabFragment != null) {
                            baseTabFragment.onDeepLink(path);
                        } else {
                            // Fragment not created yet: keep the path until the adapter creates it
                            pendingDeepLink = new DeepLinkRequest(path, currentTab);
                        }
                    } else {
                        // No tab matched, so an error alert is shown, and its callback calls
                        // updateScreen with the home path.
                        ErrorAlert.ErrorAlertBuilder alertBuilder = new ErrorAlert.ErrorAlertBuilder(ErrorType.DEEPLINK_ERROR);
                        alertBuilder.errorCallback = errorType -> updateScreen(getHomePath());
                        alertBuilder.show();
                    }
                }
            }
        }

        // The extra URI is launched for any non-null intent, whether or not the intent carried a
        // data path.
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("goto_app_extra_uri")) {
            final String extraUri = extras.getString("goto_app_extra_uri");
            CommonUtils.launchActivity(this, extraUri);
        }
    }

    /**
     * Returns the text after the last dot of currentScreenName, so a.b.LiveFragment gives
     * LiveFragment. A name with no dots is returned whole, and an empty name gives EMPTY_TAG.
     */
    public final String getShortScreenName() {
        String name;

        if (StringUtils.isEmpty(currentScreenName)) {
            name = "EMPTY_TAG";
        } else if (currentScreenName.contains(".")) {
            name = currentScreenName.substring(currentScreenName.lastIndexOf(".") + 1);
        } else {
            name = currentScreenName;
        }
        return name;
    }

    public abstract String getHomePath();

    public abstract MainActivity createPagerAdapter();

    public abstract void initServices();

    public abstract void initViews();

    public abstract void setupTabs();

    public final void init() {
        // initViews must assign both views before this runs, which is why onCreate calls init
        // last.
        if (viewPager == null || tabLayout == null) {
            throw new IllegalStateException("ViewPager or Tab Layout must be initialize in initViews()");
        }
        viewPager.addOnPageChangeListener(createPagerAdapter());
        viewPager.setSwipe(isSwipeEnabled());
        setupTabs();
        if (pagerAdapter != null) {
            // The tab strip is hidden when the adapter has only one page.
            tabLayout.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        }
        // handleDeepLink runs after setupTabs because it reads the pager adapter's tag, alias and
        // class-name tables.
        handleDeepLink(getIntent());
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initServices();
        setContentView(R.layout.activity_main);
        initViews();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // currentTab index may be larger than the delimited tabs
        if (pagerAdapter != null && pagerAdapter.getCount() != 0) {
            // The modulo keeps the lookup inside classNames when currentTab is past the last tab.
            // For example, currentTab 5 with 4 tabs reads class name 1, while the pager still
            // receives the unreduced index.
            int tab = (currentTab) % pagerAdapter.getCount();
            String className = (String) pagerAdapter.classNames.get(tab);
            currentScreenName = className;
            viewPager.setCurrentItem(currentTab);
        }
    }

    /**
     * Holds a deep-link path and the tab it belongs to until that tab's fragment is created.
     */
    public final class DeepLinkRequest {
        public final String path;
        public final int tabIndex;

        public DeepLinkRequest(String path, int tabIndex) {
            this.path = path;
            this.tabIndex = tabIndex;
        }
    }

}
