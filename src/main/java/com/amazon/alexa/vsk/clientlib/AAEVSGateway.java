/*
 * Calls the AAEVS service over HTTP and turns its JSON reply into an AAEVSResponse.
 * getAlexaEndpoint opens a connection to the request URL with a bearer token, then reads the
 * status code, the xamzn-endpoints-expires-after header and the body, and hands them to
 * parseResponse. parseResponse pulls out the endpoint host names and the message. When the normal
 * body cannot be read, the error body is parsed instead. Any other failure becomes either a bare
 * response carrying the status code or null.
 */
package com.amazon.alexa.vsk.clientlib;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AAEVSGateway {

    private static final String TAG = "AAEVSGateway";

    public static class AAEVSRequest {
        public final String url;
        public final String authToken;

        public AAEVSRequest(final String url, final String authToken) {
            this.url = url;
            this.authToken = authToken;
        }
    }

    public static class AAEVSResponse {
        public final int statusCode;
        @NonNull
        public final List<String> endpoints;
        /**
         * Long.MIN_VALUE marks that no expiry was given, and callers compare against it rather
         * than treating it as a time.
         */
        public final long expiresAfter;
        public final String errorMessage;

        /**
         * Bare response used for failures: no endpoints, no expiry and an empty message, keeping
         * only the status code.
         */
        public AAEVSResponse(final int statusCode) {
            this.statusCode = statusCode;
            this.endpoints = Collections.emptyList();
            this.expiresAfter = Long.MIN_VALUE;
            this.errorMessage = "";
        }

        public AAEVSResponse(final int statusCode,
                             final ArrayList<String> endpoints,
                             final long expireTime,
                             final String errorMessage) {
            this.statusCode = statusCode;
            this.endpoints = endpoints;
            this.expiresAfter = expireTime;
            this.errorMessage = errorMessage;
        }
    }

    public AAEVSGateway() {
    }

    public static AAEVSResponse parseResponse(
            final int statusCode,
            @Nullable final String responseString,
            @Nullable final String expiresAfterString) {
        try {
            final JSONObject obj = new JSONObject(responseString);
            final JSONArray endpointsArray = obj.optJSONArray("endpoints");
            // Builds the response
            final ArrayList<String> endpoints = new ArrayList<>(3);
            if (endpointsArray != null) {
                for (int i = 0; i < endpointsArray.length(); i++) {
                    final String endpoint = endpointsArray.optString(i);
                    if (!TextUtils.isEmpty(endpoint)) {
                        endpoints.add("https://" + endpoint);
                    }
                }
            }
            if (endpoints.isEmpty() && (statusCode == HttpURLConnection.HTTP_OK)) {
                Log.error(TAG, "Got back OK response from AAEVS, however response had no endpoints!");
            }
            // optString yields an empty string when the key is absent, so replies without a
            // message carry "" here.
            final String errorMessage = obj.optString("message");
            long expiresAfter;
            try {
                // A missing, empty or non-numeric header becomes Long.MIN_VALUE. Otherwise the
                // parsed number is later added to System.currentTimeMillis() by the provider.
                if (!TextUtils.isEmpty(expiresAfterString)) {
                    expiresAfter = Long.parseLong(expiresAfterString);
                } else {
                    expiresAfter = Long.MIN_VALUE;
                }
            } catch (final NumberFormatException e) {
                android.util.Log.e(TAG, Log.formatMessage("Failed to parse endpoint expires-after time from AAEVS response: " +
                        expiresAfterString), e);
                expiresAfter = Long.MIN_VALUE;
            }
            return new AAEVSResponse(statusCode, endpoints, expiresAfter, errorMessage);
        } catch (JSONException e) {
            android.util.Log.e(TAG, Log.formatMessage("Error parsing AAEVS response!"), e);
            return new AAEVSResponse(statusCode);
        }
    }

    /**
     * Returns null only when no status code was obtained, for example for a malformed URL. Once a
     * status has been read, any later failure still yields at least a bare response with that
     * status.
     */
    @Nullable
    public AAEVSResponse getAlexaEndpoint(@NonNull final AAEVSRequest request) {
        final String url = request.url;
        InputStream stream = null;
        HttpURLConnection connection = null;
        int statusCode = -1;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Authorization", "Bearer " + request.authToken);
            connection.connect();
            statusCode = connection.getResponseCode();
            final String expiresAfter = connection.getHeaderField("xamzn-endpoints-expires-after");
            // HttpURLConnection throws an IOException here for error statuses such as 401 or 403.
            // statusCode is already set by then, so the catch below parses the error body with the
            // real status.
            stream = connection.getInputStream();
            final String responseString = HttpUtils.readStream(stream);
            Log.info(TAG, "HTTP StatusCode:" + statusCode + ", expires after: "
                    + expiresAfter + ", Response Message: " + responseString);
            return parseResponse(statusCode, responseString, expiresAfter);
        } catch (final MalformedURLException e) {
            Log.error(TAG, "MalformedURLException: URL=" + url);
        } catch (final ProtocolException e) {
            Log.error(TAG, "ProtocolException while interfacing with server: " + url + ", Message="
                    + e.getMessage());
        } catch (final IOException e) {
            // The request failed; read the body of the error stream instead
            try {
                stream = connection.getErrorStream();
                if (stream != null) {
                    // No expiry header is passed on this path, so the result's expiresAfter is
                    // always Long.MIN_VALUE.
                    return parseResponse(statusCode, HttpUtils.readStream(stream), "");
                }
            } catch (final IOException readError) {
                Log.error(TAG, "Error reading response from AAEVS, Message=" + readError.getMessage());
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    Log.error(TAG, "Error closing input stream from AAEVS, Message=" + e.getMessage());
                }
            }
        }
        if (statusCode != -1) {
            return new AAEVSResponse(statusCode);
        }
        return null;
    }
}
