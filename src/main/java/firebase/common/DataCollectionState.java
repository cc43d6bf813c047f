/*
 * Decides at construction whether data collection starts enabled, and keeps that flag in an atomic
 * boolean alongside the async settings. The value comes from a per-key shared-preferences file
 * when that file holds the flag, otherwise from the app manifest meta-data, otherwise it defaults
 * to true.
 */
package firebase.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;

import async.AsyncSettings;

import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DataCollectionState {
    public final AsyncSettings settings;
    public final AtomicBoolean dataCollectionEnabled;

    public DataCollectionState(Context context, String persistenceKey, AsyncSettings asyncSettings) {
        Context storageContext;
        boolean enabled = true;
        // On Android N and later, a context not already backed by device-protected storage is
        // swapped for one that is. On older versions, or with an already device-protected context,
        // the given context is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !ContextCompat.isDeviceProtectedStorage(context)) {
            storageContext = ContextCompat.createDeviceProtectedStorageContext(context);
        } else {
            storageContext = context;
        }
        // The file name is the fixed prefix followed by persistenceKey, so each key gets its own
        // preferences file; for example key "app1" gives a name ending in ":app1".
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, 0);
        this.settings = asyncSettings;
        // A stored preference takes precedence over the manifest meta-data flag
        if (sharedPreferences.contains("firebase_data_collection_default_enabled")) {
            enabled = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            try {
                ApplicationInfo applicationInfo;
                PackageManager packageManager = storageContext.getPackageManager();
                // A null package manager or null application info leaves enabled at its default of
                // true, as does a missing meta-data bundle or key.
                if (!(packageManager == null || (applicationInfo = packageManager.getApplicationInfo(storageContext.getPackageName(), 128)) == null)) {
                    BaseBundle bundle = applicationInfo.metaData;
                    if (bundle != null && bundle.containsKey("firebase_data_collection_default_enabled")) {
                        enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                    }
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        this.dataCollectionEnabled = new AtomicBoolean(enabled);
    }
}
