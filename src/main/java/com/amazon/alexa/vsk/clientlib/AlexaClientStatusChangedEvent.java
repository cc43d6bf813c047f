package com.amazon.alexa.vsk.clientlib;

import com.amazon.alexa.vsk.clientlib.AlexaClientManager.EventType;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delegate class to make sending of all status changed events much simpler and standardized.
 * This should only ever be used internally to the library.
 */
final class AlexaClientStatusChangedEvent {

    private static final String TAG = "AlexaClientStatusChangedEvent";

    /**
     * Build the context object for a given {@link AlexaClientEventProperty} change. The context holds the
     * current values of the properties other than the changed one.
     *
     * @param property the updated property.
     * @return the built context.
     * @throws JSONException if an exception occurs building the object tree.
     */
    public static JSONObject buildContext(AlexaClientEventProperty property) throws JSONException {
        // The context lists every property except the one paired with the changed event type,
        // always in index order 2, 1, 0. For discovery or user events, all three are included.
        JSONObject context = new JSONObject();
        EventType eventType = property.eventType;

        // Construct the array of state properties
        final int previousChangedIndex = AlexaClientEventManager.changedIndex;

        JSONArray properties = new JSONArray();
        if (!EventType.EVENT_TYPE_STATUS_VISIBILITY.equals(eventType)) {
            properties.put(AlexaClientEventManager.properties.get(2).toJson());
        }

        if (!EventType.EVENT_TYPE_STATUS_ALEXA_ENABLED.equals(eventType)) {
            properties.put(AlexaClientEventManager.properties.get(1).toJson());
        }

        if (!EventType.EVENT_TYPE_STATUS_DOWN_CHANNEL_READY.equals(eventType)) {
            properties.put(AlexaClientEventManager.properties.get(0).toJson());
        }
        context.put("properties", properties);
        return context;
    }

    /**
     * Build a fully formed and compliant status change report.
     *
     * @param property the property being updated, its timestamp/etc.
     * @return the compliant status change report JSON object.
     * @throws JSONException if an error occurs pushing data into it.
     */
    public static JSONObject buildChangeReport(AlexaClientEventProperty property) throws JSONException {
        JSONObject event = new JSONObject();

        // Construct the Header of the VSK event
        JSONObject header = new JSONObject();
        final int previousChangedIndex = AlexaClientEventManager.changedIndex;
        final String messageId = UUID.randomUUID().toString();
        // A fresh random UUID is generated per call, so two reports for the same change carry
        // different message ids.
        header.put("messageId", messageId);
        header.put("namespace", "Alexa");
        header.put("name", "ChangeReport");
        header.put("payloadVersion", "3");

        event.put("header", header);

        // Construct the Endpoint of the VSK event
        JSONObject endpoint = new JSONObject();

        JSONObject scope = new JSONObject();

        // Specify the "type" of scope.
        scope.put("type", "BearerToken");

        // Provide the value for the specified "type"
        AlexaClientManager alexaClientManager = AlexaClientManager.getInstance();
        // A null access token leaves "token" out, because org.json's put removes the key for a
        // null value.
        scope.put("token", alexaClientManager.authManager.accessToken);

        endpoint.put("scope", scope);

        final String endpointId = AlexaClientEventManager.getEndpointId();

        endpoint.put("endpointId", endpointId);

        event.put("endpoint", endpoint);

        // Construct the Payload of the VSK event
        JSONObject payload = new JSONObject();

        JSONObject change = new JSONObject();

        JSONObject cause = new JSONObject();
        cause.put("type", "APP_INTERACTION");

        change.put("cause", cause);

        JSONArray properties = new JSONArray();
        JSONObject changedProperty = new JSONObject();
        changedProperty.put("namespace", "Alexa.Application");
        changedProperty.put("name", property.name);
        // Sent as the strings "True" and "False", not as JSON booleans.
        changedProperty.put("value", property.value ? "True" : "False");
        changedProperty.put("timeOfSample", property.timestamp);
        changedProperty.put("uncertaintyInMilliseconds", 0);
        // Only the changed property goes into the payload; the others travel in the context built
        // by buildContext.
        properties.put(changedProperty);
        change.put("properties", properties);

        payload.put("change", change);

        event.put("payload", payload);

        return event;
    }

    /**
     * Compile the event and hand it to the event manager's queue.
     */
    public static void postEvent(AlexaClientEventProperty property) {
        // For testing the new VSK
        if (AlexaClientManager.isFlagEnabled("skipStatusChangedEventTesting")) {
            // With this flag on, nothing is built or queued.
            Log.print(TAG, "Skipping StatusChanged event for testing. Event:" + property.eventType);
            return;
        }

        Log.print(TAG, "Posting StatusChanged event.");
        final JSONObject outgoingEvent = new JSONObject();

        String request = null;
        try {
            JSONObject context = buildContext(property);
            outgoingEvent.put("context", context);
            JSONObject event = buildChangeReport(property);
            outgoingEvent.put("event", event);
            // Pretty-printed with a two-space indent.
            request = outgoingEvent.toString(2);
        } catch (JSONException e) {
            android.util.Log.i(TAG, Log.format("JSONException while creating Enabled event."), e);
        }

        // The event type and the raw boolean are queued alongside the request text.
        AlexaClientManager.getInstance().eventManager.postEvent(property.eventType, request, property.value);
    }
}
