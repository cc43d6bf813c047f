/*
 * Builds and posts the discovery event that describes this app as a single endpoint.
 * createDiscoveryEvent wraps a fresh header and the result of buildDiscoveryPayload into JSON
 * text, and postDiscoveryEvent hands that text to the event manager. The payload reads the client
 * manager's context, capabilities and skill settings, along with the auth manager's access token
 * as held at build time. A test flag can mark the event as sent without posting it.
 */
package com.amazon.alexa.vsk.clientlib;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AlexaClientDiscoveryEvent {
    private static final String TAG = "AlexaClientDiscoveryEvent";

    /**
     * Get deviceType that will be used in a Discovery message.
     */
    public static String getDeviceType() {
        // Starts from Build.DEVICE and replaces it with the id of the DeviceType whose string form
        // matches it ignoring case; an empty name or no match returns Build.DEVICE unchanged.
        String deviceType = Build.DEVICE;
        if (!TextUtils.isEmpty(deviceType)) {
            DeviceType matchedDeviceType = null;
            for (DeviceType deviceTypeEnum: DeviceType.values()) {
                if (deviceTypeEnum.toString().equalsIgnoreCase(deviceType)) {
                    matchedDeviceType = deviceTypeEnum;
                    break;
                }
            }
            if (matchedDeviceType != null) {
                deviceType = matchedDeviceType.getDeviceTypeId();
            }
        }
        return deviceType;
    }

    /**
     * Build Discovery event payload.
     */
    public static JSONObject buildDiscoveryPayload() throws JSONException {
        JSONObject payload = new JSONObject();

        final AlexaClientManager alexaClientManager = AlexaClientManager.AlexaClientManagerHolder.instance;

        // endpoint array
        JSONArray endpoints = new JSONArray();
        JSONObject endpoint = new JSONObject();
        // A single endpoint is sent, identified by the event manager's endpoint id; the serial
        // number both names it and fills deviceId.
        endpoint.put("endpointId", AlexaClientEventManager.getEndpointId());
        endpoint.put("manufacturerName", Build.MANUFACTURER);
        endpoint.put("friendlyName", "Alexa VSK at " + Build.SERIAL);
        endpoint.put("description", "Auto paired by Alexa VSK client library on Fire TV");

        JSONArray displayCategories = new JSONArray();
        displayCategories.put("APPLICATION");
        endpoint.put("displayCategories", displayCategories);

        // cookie
        JSONObject cookie = new JSONObject();
        final Context appCtx = alexaClientManager.context;
        // The label is loaded through the package manager, so the client manager's context must be
        // set before the payload is built.
        cookie.put("appName", appCtx.getApplicationInfo().loadLabel(appCtx.getPackageManager()).toString());
        cookie.put("appPackageName", AlexaClientEventManager.getAppPackageName());
        cookie.put("deviceId", Build.SERIAL);
        cookie.put("deviceType", getDeviceType());
        cookie.put("applicationInstanceId", alexaClientManager.applicationInstanceId);
        cookie.put("VSKClientVersion", "1.4.3");
        endpoint.put("cookie", cookie);

        // capabilities
        JSONArray capabilities = new JSONArray();
        // Each capability string becomes an AlexaInterface entry at version 1.0; the cast requires
        // the list to be an ArrayList.
        for (String supportedInterface: (ArrayList<String>) alexaClientManager.capabilities) {
            JSONObject capability = new JSONObject();
            capability.put("type", "AlexaInterface");
            capability.put("interface", supportedInterface);
            capability.put("version", "1.0");
            // Only PlaybackController lists supported operations, the eight fixed playback
            // commands.
            if (supportedInterface.equals("Alexa.PlaybackController")) {
                JSONArray supportedOperations = new JSONArray();
                supportedOperations.put("Play");
                supportedOperations.put("Pause");
                supportedOperations.put("Stop");
                supportedOperations.put("StartOver");
                supportedOperations.put("Previous");
                supportedOperations.put("Next");
                supportedOperations.put("Rewind");
                supportedOperations.put("FastForward");
                capability.put("supportedOperations", supportedOperations);
            }
            capabilities.put(capability);
        }

        endpoint.put("capabilities", capabilities);
        endpoints.put(endpoint);
        payload.put("endpoints", endpoints);

        // scope
        JSONObject scope = new JSONObject();
        scope.put("type", "BearerTokenWithSkillInformation");
        // The token is whatever the auth manager holds now; org.json removes the key when the
        // value is null.
        scope.put("token", alexaClientManager.authManager.accessToken);
        scope.put("skillId", alexaClientManager.skillId);
        scope.put("skillStage", alexaClientManager.skillStage);
        payload.put("scope", scope);

        return payload;
    }

    public static void postDiscoveryEvent() {
        // With the test flag on, discoveryEventSent is set directly, so callers see the event as
        // sent although nothing was posted.
        if (AlexaClientManager.isFlagEnabled("skipDiscoveryEventForTesting")) {
            Log.debug("AlexaClientDiscoveryEventManager", "Skipping Discovery event for testing.");
            AlexaClientDiscoveryEventManager.discoveryEventSent.set(true);
            return;
        }

        Log.debug(TAG, "Posting Discovery event.");
        final AlexaClientManager alexaClientManager = AlexaClientManager.AlexaClientManagerHolder.instance;
        final AlexaClientEventManager eventManager = alexaClientManager.eventManager;
        // The event text is null if building the JSON failed in createDiscoveryEvent.
        eventManager.postEvent(AlexaClientManager.EventType.EVENT_TYPE_DISCOVERY, createDiscoveryEvent(),
                true);
    }

    /**
     * Create a Discovery event.
     */
    private static String createDiscoveryEvent() {
        JSONObject event = new JSONObject();
        JSONObject directive = new JSONObject();
        String jsonString = null;

        try {
            // header information
            JSONObject header = new JSONObject();
            header.put("namespace", "Alexa.Discovery");
            header.put("name", "Discover.Response");
            header.put("payloadVersion", "3");
            // A random UUID gives each discovery message its own id.
            header.put("messageId", UUID.randomUUID().toString());
            directive.put("header", header);

            // payload information
            JSONObject payload = buildDiscoveryPayload();
            directive.put("payload", payload);

            event.put("event", directive);
            // Serialized with two-space indentation; on a JSONException the method returns null.
            jsonString = event.toString(2);
        } catch (JSONException e) {
            android.util.Log.i(TAG, Log.format("JSONException while creating Discovery event."), e);
        }

        return jsonString;
    }
}
