/*
 * Decides which Alexa API endpoint the client uses, caching it in SharedPreferences and refreshing
 * it from AAEVS when it expires. fetchEndpoint returns the cached entry while it is valid;
 * otherwise it asks AAEVS with the current access token. If exactly one endpoint comes back, it is
 * saved and returned; anything else goes to resolveFallback. resolveFallback counts failures in
 * requestState, which persists across calls. It asks for a retry in 5 seconds for the first three
 * failures of a kind. On the fourth, it keeps a confirmed cached endpoint or picks a default
 * address by the device's country.
 */
package com.amazon.alexa.vsk.clientlib;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;

final class AlexaApiEndpointProvider {

    private static final String TAG = "AlexaApiEndpointProvider";

    /**
     * retryDelayMillis is 0 when endpoint holds a usable result. It is 5000 while a retry is
     * pending, and in that case endpoint is null.
     */
    public static class AlexaApiEndpointResult {
        public final AlexaApiEndpoint endpoint;
        public final long retryDelayMillis;
        public final boolean changed;

        public AlexaApiEndpointResult(final AlexaApiEndpoint endpoint, final long delayMS,
                                      final boolean changed) {
            this.endpoint = endpoint;
            this.retryDelayMillis = delayMS;
            this.changed = changed;
        }
    }

    public static class AlexaApiEndpointRequestState {
        public int failures;
        public int authFailures;
        public long backoffMillis;

        private AlexaApiEndpointRequestState() {
        }
    }

    public final AlexaClientManager.AuthManager authManager;
    public final SharedPreferences preferences;
    public final AAEVSGateway gateway;
    public final CountryToRealmMapper realmMapper;
    public final AlexaApiEndpointRequestState requestState;

    public AlexaApiEndpointProvider(final AlexaClientManager.AuthManager authManager, final SharedPreferences preferences) {
        this.authManager = authManager;
        this.preferences = preferences;
        this.gateway = new AAEVSGateway();
        this.realmMapper = new CountryToRealmMapper();
        this.requestState = new AlexaApiEndpointRequestState();
    }

    @WorkerThread
    public final AlexaApiEndpointResult fetchEndpoint() {
        final AlexaApiEndpoint cachedEndpoint = getCachedEndpoint();
        // If not expired, return it
        boolean expired = cachedEndpoint == null ||
                (cachedEndpoint.expireTime >= 0)
                        && (System.currentTimeMillis() > cachedEndpoint.expireTime);
        // By the test above, a negative expireTime never expires, so only a missing entry or a
        // passed non-negative time leads to a refresh. A valid hit also clears all failure
        // counters.
        if (!expired) {
            requestState.backoffMillis = 0;
            requestState.authFailures = 0;
            requestState.failures = 0;
            return new AlexaApiEndpointResult(cachedEndpoint, 0, false);
        }

        // authManager must be an AlexaClientAuthManager, or this cast throws ClassCastException.
        final String accessToken = ((AlexaClientAuthManager) authManager).accessToken;
        if (TextUtils.isEmpty(accessToken)) {
            // Without an access token AAEVS cannot be asked; counts as an auth failure
            return resolveFallback(cachedEndpoint, null, true);
        }

        AAEVSGateway.AAEVSRequest request;
        // A cached endpoint, even an expired one, is asked at its own host. Otherwise the default
        // host for the device's country is used.
        if (cachedEndpoint != null) {
            request = new AAEVSGateway.AAEVSRequest(cachedEndpoint.url + "/v1/alexaApiEndpoint",
                    accessToken);
        } else {
            request = getUnauthenticatedAAEVSRequest(accessToken);
        }

        // Fetch a new endpoint
        AAEVSGateway.AAEVSResponse response = gateway.getAlexaEndpoint(request);

        // No answer from AAEVS: fall back and retry later.
        if (response == null) {
            return resolveFallback(cachedEndpoint, null, false);
        }

        final int statusCode = response.statusCode;
        final List<String> endpoints = response.endpoints;
        android.util.Log.d(TAG, Log.formatMessage(
                        "Response received from AAEVS: " + statusCode +
                        "\nnum endpoints: " + endpoints.size() +
                        "\nttl: " + response.expiresAfter +
                        "\nerror message: " + response.errorMessage));

        final String endpoint = endpoints.size() == 1 ? endpoints.get(0) : null;
        // If we have a valid address (only case supported), return it
        if (endpoint != null) {
            // expiresAfter is added as milliseconds: 3600000 at time T gives expireTime T +
            // 3600000. confirmTime is set to T, which lets resolveFallback keep this endpoint
            // later.
            final long currentTimeMillis = System.currentTimeMillis();
            // Without an expiry from AAEVS the endpoint stays valid for two days
            final long expireTime = currentTimeMillis + ((response.expiresAfter != Long.MIN_VALUE) ? response.expiresAfter :
                    172800000L);
            Log.info(TAG, "Got refreshed endpoint from AAEVS: " + endpoint + " expires at: " + expireTime);
            final AlexaApiEndpoint result = new AlexaApiEndpoint(expireTime, currentTimeMillis,
                    endpoint);
            result.save(preferences);
            requestState.backoffMillis = 0;
            requestState.authFailures = 0;
            requestState.failures = 0;
            return new AlexaApiEndpointResult(result, 0,
                    (cachedEndpoint != null ? cachedEndpoint.getRealm() : CountryToRealmMapper.Realm.NA) != result.getRealm());
        } else {
            // here the endpoint count is not exactly one
            return resolveFallback(cachedEndpoint, response, false);
        }
    }

    /**
     * A missing token and HTTP 401/403 count as auth failures, and the first three of them also
     * request a token refresh. Every other failure, including a null response, counts in failures.
     * Example: three timeouts each return a null endpoint with a 5000 ms delay. The fourth saves a
     * result and clears all counters.
     */
    @NonNull
    public final AlexaApiEndpointResult resolveFallback(final AlexaApiEndpoint cachedEndpoint,
                                                        final AAEVSGateway.AAEVSResponse response,
                                                        final boolean unableToFetchAccessToken) {
        final int statusCode = (response != null) ? response.statusCode : -1;
        boolean changed = true;
        AlexaApiEndpoint ret = null;

        if (unableToFetchAccessToken || statusCode == HttpURLConnection.HTTP_FORBIDDEN || statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            ++requestState.authFailures;
            // Try refreshing the access token in case we were just given a stale one
            if (requestState.authFailures <= 3) {
                ((AlexaClientAuthManager) authManager).refreshAccessToken();
            }
        } else {
            ++requestState.failures;
        }

        if (requestState.failures > 3 || requestState.authFailures > 3) {
            // A confirmTime of zero or more comes from an AAEVS answer. A default address is saved
            // with confirmTime -1, so after reloading it is not kept here and the default is
            // recomputed.
            if ((cachedEndpoint != null && cachedEndpoint.confirmTime >= 0)) {
                // Keep the confirmed endpoint and check again after two days
                cachedEndpoint.expireTime = System.currentTimeMillis() + 172800000L;
                ret = cachedEndpoint;
                changed = false;
            } else {
                // Otherwise, resort to fall back address
                ret = new AlexaApiEndpoint(System.currentTimeMillis()
                        + 172800000L, -1, resolveUnknownAlexaApiEndpoint());
                changed = ((cachedEndpoint != null) ? cachedEndpoint.getRealm() : CountryToRealmMapper.Realm.NA)
                        != ret.getRealm();
            }
            ret.save(preferences);
            requestState.backoffMillis = 0;
            requestState.authFailures = 0;
            requestState.failures = 0;
        } else {
            // The delay is constant, and no endpoint is returned until a later fetchEndpoint call
            // succeeds or reaches the threshold.
            requestState.backoffMillis = 5000L;
            changed = false;
        }
        return new AlexaApiEndpointResult(ret, requestState.backoffMillis, changed);
    }

    private String resolveUnknownAlexaApiEndpoint() {
        // Picks the default address of the realm of the device's country
        final Locale locale = Locale.getDefault();
        CountryToRealmMapper.Realm realm = CountryToRealmMapper.Realm.UNKNOWN;
        if (locale != null) {
            final CountryToRealmMapper.Realm countryRealm =
                    (CountryToRealmMapper.Realm) CountryToRealmMapper.countryRealmMap.get(locale.getCountry());
            if (countryRealm != null) {
                realm = countryRealm;
            }
        }
        switch (realm) {
            case EU:
                return "https://api.eu.amazonalexa.com";
            case FE:
                return "https://api.fe.amazonalexa.com";
            default:
                return "https://api.amazonalexa.com";
        }
    }

    /**
     * Uses the country default host and carries the same access token as a request to a cached
     * host.
     */
    private AAEVSGateway.AAEVSRequest getUnauthenticatedAAEVSRequest(final String accessToken) {
        return new AAEVSGateway.AAEVSRequest(resolveUnknownAlexaApiEndpoint() + "/v1/alexaApiEndpoint",
                accessToken);
    }

    /**
     * Returns an endpoint only when the URL is non-empty and both time keys exist, matching what
     * AlexaApiEndpoint.save writes. The 0 defaults below are therefore never used.
     */
    @Nullable
    private AlexaApiEndpoint getCachedEndpoint() {
        // Try and resolve from cache preferences
        final String possibleEndpoint = preferences.getString("AlexaApiEndpointUrl", "");
        if (!possibleEndpoint.isEmpty()
                && preferences.contains("AlexaApiEndpointExpireTime")
                && preferences.contains("AlexaApiEndpointConfirmTime")) {

            final long expireTime = preferences.getLong("AlexaApiEndpointExpireTime", 0);
            final long confirmTime = preferences.getLong("AlexaApiEndpointConfirmTime", 0);
            return new AlexaApiEndpoint(expireTime, confirmTime, possibleEndpoint);
        }
        return null;
    }
}
