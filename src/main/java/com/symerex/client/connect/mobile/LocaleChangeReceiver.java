package com.symerex.client.connect.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.LiveFilter;
import com.symerex.client.connect.core.epg.LiveFilterManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.util.NetworkUtil;

import app.di.DependencyComponent;
import strings.DictionaryHolder;
import strings.StringProvider;

import java.util.List;
import java.util.Locale;

public class LocaleChangeReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    // On TV a language change clears the live filters, resets the registry and closes the app, so
    // nothing built in the old language stays in use.
    if (AppManager.isTvDevice()) {
      EventLogger.getInstance().logDebug("LocaleChangeReceiver", "Language changed");

      // Clear Live TV filters
      LiveFilterManager filterManager = LiveFilterManager.getInstance();
      List<LiveFilter> filters = filterManager.filters;
      if (filters != null) {
        filters.clear();
      }
      filterManager.selectedFilter = null;

      // Reset the app registry
      AppManager.appLifecycle.getStartupSequence().forceRefreshState();

      // Send broadcast closing the app
      ContentUtils.sendCloseAppBroadcast();
    }

    // Reload strings
    if(NetworkUtil.isWifiConnected(context) || !NetworkUtil.isMobileConnected(context)){
      StringProvider stringProvider =
          ((DependencyComponent) AppManager.dependencies).getStringProvider();
      stringProvider.stringCache.clear();
      stringProvider.localizedCache.clear();
      stringProvider.dictionary = null;
      // Both caches and the dictionary are cleared first so no old-language string survives the
      // reload. The locale passed in is the device's new one.
      stringProvider.loadStrings(context, new DictionaryHolder(), Locale.getDefault());
    }
  }
}
