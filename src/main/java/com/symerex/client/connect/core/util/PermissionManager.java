package com.symerex.client.connect.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.ui.PermissionInfoDialog;
import com.symerex.client.util.StringUtils;

import app.di.DependencyComponent;

import app.flags.FeatureFlags2;

import app.imageload.DispatchAction;

import java.util.ArrayList;


/**
 * Lazily created singleton tracking critical permissions, the overlay mode and one pending
 * callback.
 */
public final class PermissionManager {

    public static PermissionManager instance;

    public interface Callback {
        void onSuccess();

        void onCancel();
    }

    public Callback callback;

    /**
     * Normal mode to show permission dialog. Launch dialog.
     */

    static final int MODE_NORMAL = 1;

    public int dialogMode;

    public PermissionInfoDialog permissionDialog;

    /**
     * Handle "dont ask again" scenario mode.
     */

    static final int MODE_OPEN_SYSTEM_SETTING = 2;

    public boolean launching;

    /**
     * Static and shared; the constructor appends to it, and hasAllCriticalPermissions replaces it
     * with the still-missing subset.
     */
    public static ArrayList criticalPermissions = new ArrayList<>();

    /**
     * Whether the fine location request was already retried.
     */

    public boolean fineLocationRetried = false;

    public PermissionManager() {
        // GET_ACCOUNTS is added only below API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        // add accounts as a critical permission for all api < 23
        criticalPermissions.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (AppManager.isTvDevice()){
            // TV devices skip the location permissions entirely.
            return;
        }
        // only mobile
        ((DependencyComponent) AppManager.dependencies).getAltRestUrl();
        FeatureFlags2.LocationFlags.checkLocationOverride();
        if (FeatureFlags.getEnableLocationCheck()) {
            // Require Location permission above api 30 - Android 11
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                criticalPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            criticalPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Return instance of PermissionManager
     *
     * @return instance - returns the instance of PermissionManager
     */

    public static synchronized PermissionManager getInstance() {
        // Synchronized so the constructor, which appends to the static list, runs only once.
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Return true if all critical permission is granted.
     *
     * @return isGranted - returns true if all critical permission is granted else return false
     */

    public static boolean hasAllCriticalPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        // Each call narrows the list to denied permissions, so a later request only covers those
        // still missing.
        for (String permission : (ArrayList<String>) criticalPermissions) {
            if (androidx.core.content.ContextCompat
                    .checkSelfPermission(AppManager.getAppContext(), permission)
                    == PackageManager.PERMISSION_DENIED) {
                permissions.add(permission);
                EventLogger.getInstance().logDebug(TAG, "Critical permission {} is not granted",
                        permission);
            }
        }
        if (StringUtils.isNotEmpty(permissions)) {
            criticalPermissions = permissions;
            return false;
        } else {
            EventLogger.getInstance().logDebug(TAG,
                    "All critical permissions are already granted by user");
            // clear the "don't ask again" flag
            SharedPreferences.Editor editor = PreferencesManager.getInstance().editor;
            // Once every permission is granted the stored "don't ask again" mode is reset.
            editor.putBoolean("dont_ask_again_permission_mode", false);
            editor.apply();
            return true;
        }
    }

    /**
     * If permission is granted - start launching application.
     */

    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults, Activity activity) {
        // map permission with result.
        if (requestCode == 1) {
            // Stays true on an empty result array, so a cancelled request counts as granted.
            boolean granted = true;
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    EventLogger.getInstance().logDebug(TAG, "{} permission is DENIED by user",
                            permissions[index]);
                    // When the user rejects the permission with "Don't ask again",
                    // the overlay opens the system settings instead
                    if (
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(
                                    activity, permissions[index])) {
                        dialogMode = MODE_OPEN_SYSTEM_SETTING;
                        // remember "don't ask again" in shared preferences
                        SharedPreferences.Editor editor = PreferencesManager.getInstance().editor;
                        editor.putBoolean("dont_ask_again_permission_mode", true);
                        editor.apply();
                    }
                    // In case of fine location permission denied,
                    // lets retry permission request in common flow.
                    boolean permissionCheck = false;
                    // check android api and permission name
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        permissionCheck = Manifest.permission.ACCESS_FINE_LOCATION
                                .equalsIgnoreCase(permissions[index]);
                    }
                    // The fineLocationRetried flag allows the re-request once per manager, and
                    // only above API 30.
                    if (!fineLocationRetried && permissionCheck) {
                        // retry the request only once
                        fineLocationRetried = true;
                        EventLogger.getInstance()
                                .logDebug(TAG, "Re-attempt Fine Location Permission");
                        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        }, 1);
                        // don't proceed further
                        return;
                    }
                    granted = false;
                    // continue as chances are other manadatory permission can be in allow state.
                }
            }
            // All needed permission already provided.
            if (granted) {
                EventLogger.getInstance().logDebug(TAG, "Launching application");
                launching = false;
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess();
                    callback = null;
                }
            } else {
                EventLogger.getInstance()
                        .logDebug(TAG, "Critical permissions are denied, hence showing "
                                + "permission overlay again.");
                // Reopens the overlay in the current dialog mode, which may now send the user to
                // settings.
                showPermissionOverlay(activity);
            }
        }
    }

    /**
     * Launch selected Activity after critical permissions granted.
     *
     * @return stream of the permission flow.
     */

    public final rx.Completable launchWithPermissions(Activity activity, Callback callback) {
        // Only one callback is held; a second launch replaces the first before it fires.
        this.callback = callback;
        DispatchAction action = new DispatchAction(2, this, activity);
        return rx.Completable.fromAction(action)
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Shows informational overlay on top of currently open screen in order to make user to give our application required
     * permission
     *
     */

    public final void showPermissionOverlay(Activity activityParam) {
        EventLogger.getInstance().logDebug(TAG, "Showing permission overlay. Dialog Mode - " + dialogMode);
        // Kind 0 routes the overlay button to the permission branch of TaskCallback.onClick.
        TaskCallback ta = new TaskCallback(0,this,activityParam);
        permissionDialog =
                new PermissionInfoDialog(
                        activityParam, dialogMode, ta);
        permissionDialog.showOverlay(activityParam);
    }

    static final String TAG = "h0";
}
