/*
 * Bundles several unrelated callbacks into one object, where kind decides what the two stored
 * arguments are cast to. As an Rx Action1, kind 0 attaches a listener to a player and prepares it,
 * and kind 1 merges a loaded catchup page into a paged loader. Any other kind logs a fetch error
 * and restarts playback through PlaybackHelper. As a dialog button listener, kind 0 drives the
 * PermissionManager permission overlay, as built by showPermissionOverlay. Any other kind forwards
 * the click to LoginFragment. Arguments that do not match the kind throw ClassCastException.
 */
package com.symerex.client.connect.core.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import alert.AlertBase;

import app.catchup.CatchupFragment;
import app.catchup.CatchupPagingLoader;
import app.catchup.PagedCatchupLoader;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.ui.FullScreenDialog;
import com.symerex.client.connect.mobile.login.LoginFragment;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import app.error2.DialogTextIds;

import focus.PostFocusRunnable;

import mediasession.PlaybackSession;

import java.util.List;

import app.player.BasePlayer;

import rx.Emitter;

/**
 * Callback that runs one of several tasks, selected by {@code kind}, on its two arguments.
 */
public final class TaskCallback implements AlertBase.ButtonListener, rx.functions.Action1 {

    public final Object firstArg;

    public final int kind;

    public final Object secondArg;

    /**
     * kind is stored without checking, and any value other than 0 or 1 selects the default
     * branches.
     */
    public TaskCallback(int argInt, Object object, Object object1) {
        kind = argInt;
        firstArg = object;
        secondArg = object1;
    }

    @Override
    public void call(Object object) {
        switch (kind) {
            case 0: {
                PlaybackSession session = (PlaybackSession) firstArg;
                BasePlayer player = (BasePlayer) secondArg;
                Emitter emitter = (Emitter) object;
                // The listener is added before prepare() so that it can see events raised while
                // preparing.
                player.addListener(new PlaybackSession.PlayerListenerAdapter(session, player, emitter));
                player.prepare();
                return;
            }
            case 1: {
                PagedCatchupLoader loader = (PagedCatchupLoader) firstArg;
                List items = (List) secondArg;
                List page = (List) object;
                // move the loaded time window back by 12 hours
                loader.lastFetchTime -= 43200L;
                int position = loader.getInsertPosition();
                // The new page goes into the adapter at the loader's insert position and is also
                // appended to the items list at the end of this case.
                loader.adapter.addAll(position, page);
                CatchupPagingLoader.PageCallback listener = loader.listener;
                if (listener != null) {
                    int size = page.size();
                    // Only a ProgramLoadListener is supported here; any other PageCallback fails
                    // the cast.
                    CatchupFragment.ProgramLoadListener loaderListener = (CatchupFragment.ProgramLoadListener) listener;
                    CatchupFragment fragment = loaderListener.getFragment();
                    // Focus is restored only when a row is selected (-1 means none) and the page
                    // added at least one item. The restore is posted so that it runs after the
                    // grid has processed the adapter change.
                    if (fragment.getSelectedPosition() != -1 && size > 0) {
                        int focusPosition = fragment.getFocusPosition();
                        fragment.getVerticalGridView().post(new PostFocusRunnable(loaderListener, focusPosition, 1));
                    }
                }
                items.addAll(page);
                return;
            }
            // Here the argument is a Throwable. If it has no message, the text "null" is appended.
            // Playback then restarts with execute(false).
            default: {
                MenuHost menuHost = (MenuHost) firstArg;
                ContentHost contentHost = (ContentHost) secondArg;
                Throwable e = (Throwable) object;
                String message = "Error while fetching next catchup " + e.getMessage();
                EventLogger.getInstance().logError("w", message);
                new PlaybackHelper(contentHost, menuHost).execute(false);
                return;
            }
        }
    }

    @Override
    public void onClick(int whichButton) {
        PermissionManager permissionManager = null;
        Activity activity = null;
        int mode;
        switch (kind) {
            case 0:
                permissionManager = (PermissionManager) firstArg;
                activity = (Activity) secondArg;
                mode = permissionManager.dialogMode;
                // Request code 1 matches the code that
                // PermissionManager.onRequestPermissionsResult handles.
                if (PermissionManager.MODE_NORMAL == mode) {
                    EventLogger.getInstance().logDebug(PermissionManager.TAG
                            , "User pressed Give Permission button, requesting all critical permissions");
                    // An empty list means nothing is left to request, so the flow ends as a
                    // success. The callback is cleared so that onSuccess runs only once.
                    if (!PermissionManager.criticalPermissions.isEmpty()) {
                        androidx.core.app.ActivityCompat.requestPermissions(activity, (String[]) PermissionManager.criticalPermissions.toArray(new String[PermissionManager.criticalPermissions.size()])
                                , 1);
                    } else {
                        // All needed permission already provided.
                        EventLogger.getInstance().logDebug(PermissionManager.TAG, "Launching application");
                        permissionManager.launching = false;
                        PermissionManager.Callback callback = permissionManager.callback;
                        if (callback != null) {
                            callback.onSuccess();
                            permissionManager.callback = null;
                        }
                    }
                } else if (PermissionManager.MODE_OPEN_SYSTEM_SETTING == mode) {
                    EventLogger.getInstance().logDebug(PermissionManager.TAG,
                            "User Open System setting from permission overlay");
                    EventLogger.getInstance().logDebug(PermissionManager.TAG
                            , "Starting settings activity");

                    // The "don't ask again" path dismisses the overlay and cancels the pending
                    // callback before leaving the app for settings.
                    FullScreenDialog dialog = permissionManager.permissionDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    permissionManager.launching = false;
                    PermissionManager.Callback callback = permissionManager.callback;
                    if (callback != null) {
                        callback.onCancel();
                        permissionManager.callback = null;
                    }

                    Intent intent = new Intent();

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",
                            activity.getApplication().getApplicationInfo().packageName,
                            null);
                    intent.setData(uri);
                    // The app details screen is opened only if some activity resolves the intent;
                    // otherwise the general settings screen is opened.
                    PackageManager packageManager = activity.getPackageManager();
                    List<ResolveInfo> infoList = packageManager
                            .queryIntentActivities(
                                    intent,
                                    PackageManager.MATCH_DEFAULT_ONLY);

                    if (!infoList.isEmpty()) {
                        activity.startActivity(intent);
                    } else {
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                    EventLogger.getInstance().logDebug(PermissionManager.TAG,
                            "Closing application");
                    // The close-app broadcast is sent after the settings activity is started.
                    ContentUtils.sendCloseAppBroadcast();
                }
                break;
            default:
                // firstArg must be a LoginFragment and secondArg a DialogTextIds. The pressed
                // button index is passed through unchanged.
                LoginFragment.invokeGenericErrorAlertAction((LoginFragment) firstArg,
                        (DialogTextIds) secondArg, whichButton);
                break;
        }
    }
}
