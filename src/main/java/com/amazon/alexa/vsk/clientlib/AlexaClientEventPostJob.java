/*
 * Sends one JSON event to a URL as an HTTP POST and decides what happens when the send fails.
 * post() opens the connection, adds the bearer token and device headers through addHeaders, writes
 * the payload and reads the reply. A failure that ends in an IOException is logged through
 * logErrorResponse and then handled by handleFailure. handleFailure chooses by status code: 400
 * drops the event. 401 or 403 refreshes the token and later rebuilds the event through
 * DelayedEventPoster. Any other code retries this same job with randomized, growing delays. The
 * static failureCount is shared by every job and is cleared on success or when an event is
 * dropped.
 */
package com.amazon.alexa.vsk.clientlib;

import android.os.Build;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

final class AlexaClientEventPostJob {
    private static final String TAG = "AlexaClientEventPostJob";
    /**
     * Counts failures across all jobs, not per job, so one job's failures affect the retry limit
     * applied to the next job.
     */
    public static int failureCount = 0;
    public final AlexaClientManager.EventType eventType;
    /**
     * Upper bound for the random retry delay: starts at 5000 ms and doubles after each scheduled
     * retry, capped at 3600000 ms.
     */
    public long retryDelayMs;
    /**
     * -1 means no HTTP status was received, for example when the connection itself failed.
     */
    public int responseCode;
    /**
     * Checked only at the start of post, so cancelling does not stop a request already in flight.
     */
    public final AtomicBoolean canceled = new AtomicBoolean(false);
    public final boolean persistent;
    public final String payload;
    public final Random random = new Random();

    public AlexaClientEventPostJob(AlexaClientManager.EventType eventType, String payload, boolean persistent) {
        this.eventType = eventType;
        this.persistent = persistent;
        this.payload = payload;
        this.responseCode = -1;
        this.retryDelayMs = 5000;
    }

    /**
     * The access token is read from the shared auth manager each time, so a token refreshed after
     * a 401 is used by the next post. Only discovery events get the extra x-amz-event-type header.
     */
    public final void addHeaders(HttpURLConnection httpURLConnection) {
        AlexaClientAuthManager alexaClientAuthManager = AlexaClientManager.AlexaClientManagerHolder.instance.authManager;
        httpURLConnection.setRequestProperty("Authorization", "Bearer " + alexaClientAuthManager.accessToken);
        httpURLConnection.setRequestProperty("deviceId", Build.SERIAL);
        httpURLConnection.setRequestProperty("deviceType", AlexaClientDiscoveryEvent.getDeviceType());
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Content-Length", String.valueOf(this.payload.length()));
        if (AlexaClientManager.EventType.EVENT_TYPE_DISCOVERY.equals(this.eventType)) {
            httpURLConnection.setRequestProperty("x-amz-event-type", "Discovery");
        }
    }

    /**
     * failureCount is incremented before the checks. For 401/403, failures 1 through 5 regenerate
     * the event after 6000 ms; the sixth clears the count and drops the event. For a dropped
     * discovery event, discoveryEventSent is cleared so discovery can be sent again. Other codes
     * always retry discovery events. For other events they retry on counts 1 and 2, and drop the
     * event and reset the count on the third. A 400 drops the event without resetting the count.
     */
    public final void handleFailure() {
        failureCount++;
        if (this.responseCode == 400) {
            Log.error(TAG, "INVALID_RESPONSE_EXCEPTION response from AlexaService, Event:" + this.eventType);
            return;
        } else if (this.responseCode == 403 || this.responseCode == 401) {
            Log.error(TAG, "UNAUTHORIZED_RESPONSE_EXCEPTION response from AlexaService, Event:" + this.eventType);
            // Refresh the token and regenerate the event after a delay
            AlexaClientManager.AlexaClientManagerHolder.instance.authManager.refreshAccessToken();
            if (failureCount <= 5) {
                AlexaClientEventManager.postDelayed(new DelayedEventPoster(this.eventType), 6000);
                return;
            }
            failureCount = 0;
            Log.error(TAG, "UNAUTHORIZED_RESPONSE_EXCEPTION more than 5 times. Event is dropped.");
            if (AlexaClientManager.EventType.EVENT_TYPE_DISCOVERY.equals(this.eventType)) {
                AlexaClientDiscoveryEventManager.discoveryEventSent.set(false);
                Log.info(AlexaClientEventManager.TAG, "Reset to send Discovery event again at next status changed time!");
                return;
            }
            return;
        }
        Log.error(TAG, ": " + this.responseCode + " response from AlexaService, Event:" + this.eventType);
        if (AlexaClientManager.EventType.EVENT_TYPE_DISCOVERY.equals(this.eventType)) {
            retryWithBackoff();
        } else if (failureCount <= 2) {
            retryWithBackoff();
        } else {
            failureCount = 0;
            Log.error(TAG, this.responseCode + "response for 2 times. StatusChange Event is dropped.");
        }
    }

    // Retries after a random delay and doubles the delay bound, up to one hour
    public final void retryWithBackoff() {
        // The delay is drawn from 0 up to retryDelayMs minus one. The bound grows only when
        // scheduleRetry returns true. Example: 5000 becomes 10000, 20000 and so on up to 2560000,
        // and the next doubling is clamped to 3600000.
        if (AlexaClientEventManager.scheduleRetry(this, this.random.nextInt((int) this.retryDelayMs))) {
            this.retryDelayMs = Math.min(3600000L, this.retryDelayMs * 2L);
        }
    }

    /**
     * Returns true only when a status was read and getInputStream succeeded. HttpURLConnection
     * throws IOException from getInputStream for error statuses (400 and above), so those land in
     * the IOException branch with responseCode already set.
     */
    public final boolean post(String url) {
        if (this.canceled.get()) {
            Log.info(TAG, "Event is canceled, ignoring");
            return false;
        }
        android.util.Log.d(TAG, Log.format("Sending event to " + url));
        // Reset so that a failure before any response is handled as -1, not as a code left over
        // from an earlier attempt.
        this.responseCode = -1;
        boolean success = false;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setReadTimeout(10000);
            byte[] bytes = this.payload.getBytes();
            httpURLConnection.setDoOutput(true);
            // Fixed-length streaming needs the exact byte count, and must be set before the output
            // stream is opened.
            httpURLConnection.setFixedLengthStreamingMode(bytes.length);
            httpURLConnection.setRequestMethod("POST");
            addHeaders(httpURLConnection);
            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            dataOutputStream.write(bytes);
            dataOutputStream.flush();
            dataOutputStream.close();
            // Read the status before getInputStream, because that call throws on error statuses
            // and handleFailure needs the code.
            this.responseCode = httpURLConnection.getResponseCode();
            inputStream = httpURLConnection.getInputStream();
            if (AlexaClientManager.EventType.EVENT_TYPE_DISCOVERY.equals(this.eventType)) {
                AlexaClientDiscoveryEventManager.saveDiscoveryState();
            }
            success = true;
            // Success clears the shared counter, so earlier failures of any job no longer count
            // toward the retry limits.
            failureCount = 0;
            String message = HttpUtils.readStream(inputStream);
            Log.info(TAG, "HTTP StatusCode:" + this.responseCode + ", Event:" + this.eventType + ", Response Message: " + message);
        } catch (MalformedURLException e) {
            Log.error(TAG, "MalformedURLException: URL=" + url);
        } catch (ProtocolException e) {
            Log.error(TAG, "ProtocolException while interfacing with server: " + url + ", Message=" + e.getMessage());
        } catch (IOException e) {
            // getErrorStream can return null when there is no error body; logErrorResponse handles
            // null.
            inputStream = httpURLConnection.getErrorStream();
            logErrorResponse(inputStream, "Error response from server:" + url);
            handleFailure();
        } finally {
            // Closes whichever stream is held, either the success stream or the error stream.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return success;
    }

    /**
     * Logs the most useful part of an error body. It uses payload.description if present,
     * otherwise error.message, otherwise the raw text. A body that is not JSON, or that lacks the
     * inner key, throws JSONException, which is swallowed, so the raw text is logged. If reading
     * the stream fails, nothing is logged.
     */
    public final void logErrorResponse(InputStream inputStream, String str) {
        String response;
        try {
            if (inputStream != null) {
                response = HttpUtils.readStream(inputStream);
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    JSONObject payloadObject = jSONObject.optJSONObject("payload");
                    if (payloadObject != null) {
                        response = payloadObject.getString("description");
                    } else {
                        JSONObject errorObject = jSONObject.optJSONObject("error");
                        if (errorObject != null) {
                            response = errorObject.getString("message");
                        }
                    }
                } catch (JSONException e) {
                }
            } else {
                response = "Can't read response from server side.";
            }
            Log.error(TAG, str + ", Response Code: " + this.responseCode + ", Event:" + this.eventType + ", Response: " + response);
        } catch (IOException e2) {
        }
    }

    /**
     * Rebuilds the event from current state instead of resending the failed payload, so a value
     * that changed during the delay is reported with its new value.
     */
    public static class DelayedEventPoster implements Runnable {
        public final AlexaClientManager.EventType eventType;

        public DelayedEventPoster(AlexaClientManager.EventType event) {
            this.eventType = event;
        }

        @Override
        public final void run() {
            Log.info(AlexaClientEventPostJob.TAG, "Regenerate event due to LWA authentication error");
            if (AlexaClientManager.EventType.EVENT_TYPE_DISCOVERY.equals(this.eventType)) {
                AlexaClientDiscoveryEvent.postDiscoveryEvent();
                return;
            }
            AlexaClientEventProperty alexaClientEventProperty;
            // Relies on the order of AlexaClientEventManager.properties: index 0 is
            // down-channel-ready, 1 is Alexa-enabled, 2 is visibility. Any other event type posts
            // nothing.
            if (AlexaClientManager.EventType.EVENT_TYPE_STATUS_DOWN_CHANNEL_READY.equals(this.eventType)) {
                alexaClientEventProperty = (AlexaClientEventProperty) AlexaClientEventManager.properties.get(0);
            } else if (AlexaClientManager.EventType.EVENT_TYPE_STATUS_ALEXA_ENABLED.equals(this.eventType)) {
                alexaClientEventProperty = (AlexaClientEventProperty) AlexaClientEventManager.properties.get(1);
            } else if (AlexaClientManager.EventType.EVENT_TYPE_STATUS_VISIBILITY.equals(this.eventType)) {
                alexaClientEventProperty = (AlexaClientEventProperty) AlexaClientEventManager.properties.get(2);
            } else {
                alexaClientEventProperty = null;
            }
            if (alexaClientEventProperty != null) {
                AlexaClientStatusChangedEvent.postEvent(alexaClientEventProperty);
            }
        }
    }
}
