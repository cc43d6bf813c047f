package com.symerex.client.connect.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.os.BaseBundle;
import android.os.Build;
import android.view.Display;

import com.symerex.client.connect.core.log.EventLogger;

/**
 * Receiver that merges vendor-specific HDMI and wireless display broadcasts into two flags plus an
 * optional MediaRouter presentation check, notifying one listener on change.
 */
public class HDMIListener extends BroadcastReceiver {

    private static final String TAG = "HDMIListener";

    public OnDisplayChangedListener listener;

    // General reference to HDMI

    public boolean hdmiConnected = false;

    public boolean wifiDisplayConnected = false;

    /**
     * Interface to dispatch events of display changes.
     */

    public interface OnDisplayChangedListener {
        void onDisplayChanged();
    }

    /**
     * Resets flags and working objects to its default state.
     */

    public final void reset() {
        // Clears flags and the listener, and unregisters the MediaRouter callback so no further
        // notifications reach a stale listener.
        hdmiConnected = false;
        wifiDisplayConnected = false;
        listener = null;
        if (null != secondaryDisplayListener) {
            secondaryDisplayListener.dispose();
            secondaryDisplayListener = null;
        }
    }

    /**
     * Notifies who listens to the display change about this event.
     */

    public final void notifyListener() {
        if (listener != null) {
            listener.onDisplayChanged();
        }
    }

    /**
     * Returns whether HDMI or other mirroring display device is currently connected and can be used.
     *
     * @return true if device is connected and can be used to send media through it,
     * false otherwise.
     */

    public final boolean isConnected() {
        // Any one source counts: wired HDMI, wireless display, or a valid presentation display on
        // the selected route.
        boolean secondaryDisplayConnected = isSecondaryDisplayConnected();
        return hdmiConnected || wifiDisplayConnected || secondaryDisplayConnected;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BaseBundle extras = intent.getExtras();
        // Samsung reports 3 and 5 as connected and 1 as disconnected.
        if ("com.samsung.wfd.STATE_CHANGED".equals(action)) {
            if (extras != null) {
                int stateId = extras.getInt("wfd_state");
                switch (stateId) {
                    case 0x00000003:
                    case 0x00000005:
                        // connected
                        wifiDisplayConnected = true;
                        break;
                    case 0x00000001:
                        wifiDisplayConnected = false;
                        break;
                    default:
                        break;
                }
                notifyListener();
            }
        }

        if ("com.lge.systemservice.core.wfdmanager.WFD_STATE_CHANGED".equals(action)) {
            if (extras != null) {
                int stateInfo = extras.getInt("wfd_state");
                // Only state 5 counts as connected; any other value clears the flag.
                wifiDisplayConnected = stateInfo == 5;
                notifyListener();
            }
        }

        if ("com.motorola.wirelessdisplay.service.WIRELESS_DISPLAY_MIRRORING_STATE_CHANGED"
                .equals(action)) {
            if (extras != null) {
                int stateValue = extras.getInt("wireless_display_mirroring_state");
                // Only 2 and 1 change the flag; other values keep the previous state.
                if (stateValue == 2) {
                    wifiDisplayConnected = true;
                } else if (stateValue == 1) {
                    wifiDisplayConnected = false;
                }
                notifyListener();
            }
        }

        if ("com.sonyericsson.intent.action.HDMI_EVENT".equals(action)
                && extras != null) {
            String strState = extras.getString("com.sonyericsson.intent.extra.HDMI_STATE");
            // This action changes no flag; it only notifies when the state string mentions
            // HDMI_IN_USE.
            if (strState != null && strState.contains("HDMI_IN_USE")) {
                notifyListener();
            }
        }

        if ("com.motorola.intent.action.externaldisplaystate".equals(action)) {
            if (extras != null) {
                hdmiConnected = extras.getInt("hdmi") == 1;
                notifyListener();
            }
        }

        // Both actions share one rule: status 1 means connected, anything else, including missing
        // extras, means disconnected.
        if ("com.lge.bridge.HDMI_STATUS".equals(action)
                || "android.intent.action.HDMI_PLUG".equals(action)) {
            int status = 0;
            if ("android.intent.action.HDMI_PLUG".equals(action)) {
                // The standard plug action reads its state straight from the intent, defaulting to
                // 0 when absent.
                status = intent.getIntExtra("state", 0);
            } else {
                if (extras != null) {
                    status = extras.getInt("status");
                }
            }
            hdmiConnected = status == 1;
            notifyListener();
        }

        if ("HDMI_CABLE_CONNECTED".equals(action)) {
            hdmiConnected = true;
            notifyListener();
        }

        if ("HDMI_CABLE_DISCONNECTED".equals(action)) {
            hdmiConnected = false;
            notifyListener();
        }

        if ("com.htc.MIRROR_DISPLAY_STATE_CHANGED".equals(action)) {
            if (extras != null) {
                int connectedStatus = extras.getInt("mirror_display_state");
                // States 2 and 3 count as connected; all others clear the flag.
                hdmiConnected = ((connectedStatus == 0x02) || (connectedStatus == 0x03));
                notifyListener();
            }
        }

        // Samsung devices on API 24 and above use their own Wi-Fi display action.
        String networkAction;
        // The check asks whether "samsung" contains the lowercase manufacturer, so an empty
        // manufacturer also matches.
        if ("samsung".contains(Build.MANUFACTURER.toLowerCase())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                networkAction = "com.samsung.intent.action.WIFI_DISPLAY";
            } else {
                networkAction = "android.intent.action.WIFI_DISPLAY";
            }
        } else {
            networkAction = "android.intent.action.WIFI_DISPLAY";
        }
        // Missing state defaults to 0, which clears the wireless flag.
        if (networkAction.equals(action)) {
            int state = intent.getIntExtra("state", 0);
            wifiDisplayConnected = state == 1;
            notifyListener();
        }

        if ("com.sonymobile.tvout.wifidisplay.intent.action.WIFI_DISPLAY_STATE_CHANGED"
                .equals(action)) {
            if (extras != null) {
                int state = extras
                        .getInt("com.sonymobile.tvout.wifidisplay.intent.extra.WIFI_DISPLAY_STATE");
                // States 4 and 5 count as connected.
                wifiDisplayConnected = (state == 0x04) || (state == 0x05);
                notifyListener();
            }
        }

        if (AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(action)) {
            if (extras != null) {
                int state = extras.getInt(AudioManager.EXTRA_AUDIO_PLUG_STATE);
                EventLogger.getInstance().logDebug(TAG,
                        "ACTION_HDMI_AUDIO_PLUG fired, EXTRA_AUDIO_PLUG_STATE == " + state);
                hdmiConnected = (state == 1);
                notifyListener();
            } else {

                // Without extras the flag is left unchanged and no notification is sent.
                EventLogger.getInstance().logWarn(TAG, "ACTION_HDMI_AUDIO_PLUG fired, no extra");
            }
        }
    }

    /**
     * Tracks secondary display connections.
     */

    public SecondaryDisplayListener secondaryDisplayListener;

    /**
     * False when no secondary listener was created or it was disposed by reset.
     */
    public final boolean isSecondaryDisplayConnected() {
        if (secondaryDisplayListener != null) {
            return secondaryDisplayListener.isConnected();
        }
        return false;
    }

    /**
     * Listens to Secondary Display connections.
     *
     */

    public final class SecondaryDisplayListener {

        public final MediaRouter mediaRouter;

        public MediaRouter.RouteInfo selectedRoute;

        public boolean presentationActive = false;

        public RouteCallback callback;

        public final class RouteCallback extends MediaRouter.SimpleCallback {

            /**
             * Saves reference to selectedRoute everytime when callback is called.
             *
             * @param router  mediarouter class
             * @param type    media route type
             * @param info    media route info
             */

            @Override
            public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
                selectedRoute = info;
                // Notifies on selection only when something is connected, but unselection always
                // notifies.
                if (HDMIListener.this.isConnected()) {
                    notifyListener();
                }
            }

            /**
             * Saves reference to selectedRoute everytime when callback is called.
             *
             * @param router  mediarouter class
             * @param type    media route type
             * @param info    media route info
             */

            @Override
            public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
                selectedRoute = info;
                notifyListener();
            }

            /**
             * Saves reference to selectedRoute everytime when callback is called.
             *
             * @param router  mediarouter class
             * @param info    media route info
             */

            @Override
            public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {
                selectedRoute = info;
            }

            /**
             * Saves reference to selectedRoute everytime when callback is called.
             *
             * @param router  mediarouter class
             * @param info    media route info
             */

            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
                selectedRoute = info;
            }

            /**
             * Saves reference to selectedRoute everytime when callback is called.
             *
             * @param router  mediarouter class
             * @param info    media route info
             */

            @Override
            public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
                selectedRoute = info;
            }

            /**
             * Saves reference to selectedRoute everytime when callback is called.
             *
             * @param router  mediarouter class
             * @param info    media route info
             */

            @Override
            public void onRoutePresentationDisplayChanged(MediaRouter router,
                    MediaRouter.RouteInfo info) {
                selectedRoute = info;
                HDMIListener.this.notifyListener();
            }
        }

        /**
         * Initializes listener manager, while adding default route info callback.
         *
         * @param context context of the application.
         */

        @SuppressWarnings("ReferenceEqualsWithoutObjectCompare")
        public SecondaryDisplayListener(Context context) {
            mediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
            // Media router can be null on some devices.
            if (null != mediaRouter) {
                // Route type 2 is the same type used when registering the callback below.
                selectedRoute = mediaRouter.getSelectedRoute(0x02);
                if (null != selectedRoute) {
                    presentationActive = selectedRoute.getPresentationDisplay() != null;
                }
                callback = new RouteCallback();
                EventLogger.getInstance()
                        .logDebug(TAG, "Adding callback {}", callback);
                // The callback must be removed in dispose; reset calls it so the router does not
                // keep this object alive.
                mediaRouter.addCallback(0x02, callback);
            }
        }

        /**
         * Checks if presentation display is connected.
         *
         * @return true if display is connected, false otherwise.
         */

        boolean isConnected() {
            if (selectedRoute != null) {
                Display presentationDisplay = selectedRoute.getPresentationDisplay();
                // Recomputed on every call; with no selected route the last cached value is
                // returned.
                presentationActive = presentationDisplay != null && presentationDisplay.isValid();

            }
            return presentationActive;
        }

        /**
         * Clear reference to callback.
         */

        void dispose() {
            EventLogger.getInstance()
                    .logDebug(TAG, "disposing SecondaryDisplayListener, removing callback {}",
                            callback);
            // The callback is only registered when the constructor found a MediaRouter.
            if (null != mediaRouter) {
                mediaRouter.removeCallback(callback);
            }
            callback = null;
        }
    }

    public HdmiAudioDeviceCallback displayHelper = null;

    public static final int defaultValue = 0;

}
