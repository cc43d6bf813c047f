/*
 * Records that the discovery event went out, both in the shared in-memory flag and in the client's
 * preferences.
 */
package com.amazon.alexa.vsk.clientlib;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

class AlexaClientDiscoveryEventManager {
    public static final AtomicBoolean discoveryEventSent = new AtomicBoolean(false);

    public static void saveDiscoveryState() {
        discoveryEventSent.set(true);

        final AlexaClientManager alexaClientManager = AlexaClientManager.AlexaClientManagerHolder.instance;
        // Post time, capabilities hash and instance id are stored together; commit writes them
        // synchronously.
        final SharedPreferences.Editor editor = alexaClientManager.sp.edit();
        editor.putLong("DiscoveryEventPostTime", System.currentTimeMillis());
        editor.putString("DiscoveryEventCapabilitiesHash", AlexaClientManager.capabilitiesHash);
        editor.putString("LastApplicationInstanceId", alexaClientManager.applicationInstanceId);
        editor.commit();
    }
}
