/*
 * Signs a user in through the EpbStream service and trades the result for a platform token in
 * three calls. A password or refresh-token grant against the OAuth host returns an EpbStream
 * token, a billing-id lookup with that token returns the user's billing id, and an ext_assertion
 * grant on the secure connector exchanges them for the mobi token. login runs this chain from a
 * username and password, fetchAuthInfo runs it from a stored refresh token, and
 * renewMobiTokensUsingIDAMInfo repeats only the last call. Both Retrofit services are built lazily
 * and cached in static fields under one lock until resetAuthAPI clears them.
 */
package com.symerex.client.connect.mobile.idmplugins.epb;

import android.util.Base64;

import com.google.gson.JsonSyntaxException;
import com.symerex.client.auth.AuthModeChangedException;
import com.symerex.client.auth.AuthService2;
import com.symerex.client.auth.AuthenticationException;
import com.symerex.client.auth.RefreshResult;
import com.symerex.client.auth.RefreshTokensExpiredException;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.auth.data.IdmCredentialInfo;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.login.mobiidm.MobiAutoLoginIdmPlugin;
import com.symerex.client.connect.core.util.ClientConfigValues;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestSettings;
import com.symerex.client.rest.MobiRestUtility;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;
import com.symerex.platform.identity.dto.Token;

import app.di.DependencyComponent;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.HttpException;
import retrofit2.Response;

public class EpbStreamIdmPlugin extends MobiAutoLoginIdmPlugin implements AuthService2 {

    private static final String TAG = EpbStreamIdmPlugin.class.getSimpleName();

    // Instance of retrofit service implementation
    private static EpbStreamAuthAPI epbStreamAuthAPIInstance = null;
    /**
     * Service for the token exchange, built from the session's secure connector rather than the
     * OAuth-host settings used by the other service.
     */
    private static EpbStreamAuthAPI epbStreamSecureAuthAPIInstance = null;
    /**
     * Guards the first build of both static services; one lock serves both.
     */
    private static final Object singletonAccessLock = new Object();

    public EpbStreamIdmPlugin() {
        super();
    }

    /**
     * Public entry for EpbStreamRequestInterceptor, which cannot reach the private addJsonHeaders.
     */
    public static okhttp3.Response applyJsonHeaders(Interceptor.Chain chain) throws IOException {
        return addJsonHeaders(chain);
    }

    /**
     * Password grant: the configured client id and secret go as Basic auth and the user's
     * credentials go in the body. Error responses are logged and thrown as
     * AuthenticationException, so a returned response is a success whose body the caller must
     * still null-check and cast to Token.
     */
    private Response getEpbStreamAuthToken(OkHttpClient client, String username, String password) throws AuthenticationException, IOException {
        EpbStreamAuthAPI epbstreamAuthService = getEpbStreamOAuthService(client);
        EpbStreamIdmLoginPostData postData = new EpbStreamIdmLoginPostData();
        postData.user_name = username;
        postData.password = password;
        Response response =
                epbstreamAuthService.getOAuthToken(
                        getEpbStreamAuthHeader(),
                        postData).execute();

        if(MobiRestUtility.isErrorResponse(response)) {
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getEpbStreamAuthToken() Reason:" +  response.message());
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getEpbStreamAuthToken() Body :" + response.errorBody());
            throw new AuthenticationException(response);
        }

        return response;
    }

    /**
     * Refresh grant with the stored refresh token; user_name and password stay null. Failures are
     * returned inside the RefreshResult instead of being thrown: 401 or 403 becomes
     * RefreshTokensExpiredException, any other status becomes HttpException. Network errors still
     * throw IOException.
     */
    private RefreshResult getEpbStreamAuthTokenByRefreshToken(OkHttpClient client, IdmCredentialInfo accessData) throws IOException {
        EpbStreamIdmRefreshTokenPostData postData = new EpbStreamIdmRefreshTokenPostData();
        postData.refresh_token = accessData.getRefreshToken();

        Response<Token> response = getEpbStreamOAuthService(client)
                .getOAuthTokenByRefreshToken(
                        getEpbStreamAuthHeader(),
                        "authentication",
                        postData)
                .execute();
        if (!response.isSuccessful()) {
            if ((response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) || (response.code() == HttpURLConnection.HTTP_FORBIDDEN)) {
                return new RefreshResult(new RefreshTokensExpiredException(), null, null);
            } else {
                return new RefreshResult(new HttpException(response), null, null);
            }
        }

        // A success carries the refreshed token wrapped with the existing credential info and the
        // current time; a success with no body gives noTokenToRefresh.
        if (response.body() != null) {
            return RefreshResult.Companion.ofValidAuthInfo(
                    AuthenticationInfo.from(response.body(), accessData), TimeUtils.getCurrentTime());
        } else {
            return RefreshResult.Companion.noTokenToRefresh();
        }
    }

    /**
     * Looks up the billing id for an EpbStream access token, sent as the access_token query
     * parameter next to the client Basic header. Returns the raw response, whose body callers cast
     * to EpbStreamBillingIdInfo; error responses are logged and thrown as AuthenticationException.
     */
    private Response getUserInfo(OkHttpClient client, String accessToken) throws AuthenticationException, IOException {
        EpbStreamAuthAPI epbstreamAuthService = getEpbStreamOAuthService(client);
        Response<EpbStreamBillingIdInfo> response =
                epbstreamAuthService.getUserInfo(
                        getEpbStreamAuthHeader(),
                        "authentication",
                        accessToken).execute();


        if(MobiRestUtility.isErrorResponse(response)) {
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getUserInfo() Reason:" +  response.message());
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getUserInfo() Body :" + response.errorBody());
            throw new AuthenticationException(response);
        }

        return response;

    }

    /**
     * Runs the ext_assertion exchange on the secure-connector service, whose client does not get
     * EpbStreamRequestInterceptor. Error responses are logged and thrown as
     * AuthenticationException.
     */
    private Response<Token> getAuthTokenFromEpbStreamAuth(OkHttpClient client, String billingId, String accessToken) throws AuthenticationException, IOException {
        EpbStreamAuthAPI epbstreamSecureAuthService = getEpbStreamSecureAuthService(client);
        EpbStreamMobiLoginPostData postData = new EpbStreamMobiLoginPostData();
        postData.ext_assertion = billingId;
        postData.ext_credential = accessToken;
        Response response =
                epbstreamSecureAuthService.getAuthTokenFromEpbStreamAuth(
                        "authentication",
                        postData).execute();
        if (MobiRestUtility.isErrorResponse(response)) {
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getUserInfo() Reason:" + response.message());
            EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword getUserInfo() Body :" + response.errorBody());
            throw new AuthenticationException(response);
        } else {
            return response;
        }

    }
    /**
     * Final step shared by login and fetchAuthInfo. A missing body or empty access token gives
     * noTokenToRefresh rather than an error. On success the platform token is paired with a new
     * IdmCredentialInfo holding the EpbStream token details and billing id, which fetchAuthInfo
     * later reads back through getIdmCredentialInfo.
     */
    private RefreshResult fetchMobiToken(OkHttpClient client, Token token, String billingId) throws AuthenticationException, IOException {
        Token mobiToken = getAuthTokenFromEpbStreamAuth(client, token.getAccessToken(), billingId).body();
        long timeReceivedAuth = TimeUtils.getCurrentTime();
        if(mobiToken == null || !StringUtils.isNotEmpty(mobiToken.getAccessToken())) {
            EventLogger.getInstance().logError(TAG, "could not get mobi token");
            return RefreshResult.Companion.noTokenToRefresh();
        }

        return RefreshResult.Companion.ofValidAuthInfo(
                AuthenticationInfo.from(
                        mobiToken,
                        new IdmCredentialInfo(
                                "epbstreamauthservice", // Idm Name
                                token.getAccessToken(), // Accesstoken
                                token.getExpiresIn(), // Expires in
                                TimeUtils.getCurrentTime(), // Received Time
                                billingId, // Billing Id
                                token.getRefreshToken()
                        )
                ),
                timeReceivedAuth);
    }

    /**
     * Returns null without throwing when the username or password is empty, or when the token or
     * billing-id response has no body; error responses from any of the three calls throw
     * AuthenticationException. The single-pass setting is set to false first, even when the
     * credentials are empty.
     */
    @Override
    public AuthenticationInfo login(OkHttpClient client, String userName, String password) throws AuthenticationException, IOException {
        EventLogger.getInstance().logDebug(TAG, "loginWithUsernamePassword called");
        AuthenticationInfo authInfo = null;
        ((DependencyComponent) AppManager.dependencies).getPreferencesManager().setSinglePass(false);
       if (StringUtils.isNotEmpty(userName) && StringUtils.isNotEmpty(password)) {
             Token p2PToken = (Token) getEpbStreamAuthToken(
                     client,
                     userName,
                     password).body();

             if (p2PToken != null ) {
                 EpbStreamBillingIdInfo billingIdInfo = (EpbStreamBillingIdInfo) getUserInfo(client, p2PToken.getAccessToken()).body();
                 if (billingIdInfo != null) {
                     // The billing id becomes the logger's external id before the exchange, so it
                     // stays set even if the exchange fails.
                     EventLogger.getInstance().setExternalId(billingIdInfo.billing_id);
                     authInfo = fetchMobiToken(client, p2PToken, billingIdInfo.billing_id).getAuthInfo();
                 }
             }
        }

        return authInfo;
    }

    @Override
    public boolean isExternalIdm() {
        return true; // This is always external Idm Plugin
    }

    /**
     * Runs three steps in order: refresh the EpbStream token, read the billing id, then exchange
     * both for a platform token. A missing token returns noTokenToRefresh; refresh errors pass
     * through unchanged, and network, parse and backend failures come back as the error.
     */
    @Override
    public RefreshResult fetchAuthInfo(OkHttpClient client, AuthenticationInfo authInfo) {

        // Checked before any token is read, so a mode switch ends the refresh with
        // AuthModeChangedException and no network call.
        if (isAuthModeChanged()) {
            EventLogger.getInstance().logError(TAG,"Detected Change in Authentication Mode");
            return new RefreshResult(new AuthModeChangedException(), null, null);
        }

        if (authInfo == null || authInfo.getIdmCredentialInfo() == null) {
            EventLogger.getInstance().logError(TAG, "could not read EpbStream auth token response from shared prefs");
            return RefreshResult.Companion.noTokenToRefresh();
        }

        try {
            RefreshResult refreshResult =
                    getEpbStreamAuthTokenByRefreshToken(client, authInfo.getIdmCredentialInfo());
            if (refreshResult.getError() != null) {
                return refreshResult;
            }
            // authInfo now holds the refreshed info, so the later steps use the new EpbStream
            // token rather than the stored one.
            authInfo = refreshResult.getAuthInfo();
            if (authInfo == null || !authInfo.isValid()) {
                EventLogger.getInstance().logError(TAG, "could not refresh globex token");
                return RefreshResult.Companion.noTokenToRefresh();
            }

            Token epbStreamAuthToken = authInfo.getAuthTokenResponse();
            if (StringUtils.isEmpty(epbStreamAuthToken.getAccessToken())) {
                EventLogger.getInstance().logError(TAG, "could not refresh EpbStream token");
                return RefreshResult.Companion.noTokenToRefresh();
            }

            EventLogger.getInstance().logDebug(TAG, "Got EpbStream access token");
            EpbStreamBillingIdInfo billingIdInfo = (EpbStreamBillingIdInfo) getUserInfo(client, epbStreamAuthToken.getAccessToken()).body();
            if (billingIdInfo == null) {
                EventLogger.getInstance().logError(TAG, "could fetch EpbStream mobiId info");
                return RefreshResult.Companion.noTokenToRefresh();
            }

            EventLogger.getInstance().logDebug(TAG, "Got EpbStream billing_id {}",
                    billingIdInfo.billing_id);

            EventLogger.getInstance().setExternalId(billingIdInfo.billing_id);

            refreshResult =  fetchMobiToken(client, epbStreamAuthToken, billingIdInfo.billing_id);


            return refreshResult;
        } catch (IOException | JsonSyntaxException | AuthenticationException ex) {
            EventLogger.getInstance().logError(TAG, "Error while getting Mobi token through EpbStream refresh token: " + ex);
            return new RefreshResult(ex, null, null);
        }
    }

    /**
     * Repeats only the exchange, using stored IDM info and the given external id without
     * contacting the OAuth host. The result keeps idamInfo as its credential info; a missing body
     * or empty access token gives noTokenToRefresh, and error responses throw
     * AuthenticationException.
     */
    @Override
    public RefreshResult renewMobiTokensUsingIDAMInfo(OkHttpClient client, IdmCredentialInfo idamInfo, String externalId) throws AuthenticationException, IOException {
        Token mobiToken = getAuthTokenFromEpbStreamAuth(client, idamInfo.getAssertion(), externalId).body();
        long timeReceivedAuth = TimeUtils.getCurrentTime();
        if(mobiToken == null || !StringUtils.isNotEmpty(mobiToken.getAccessToken())) {
            EventLogger.getInstance().logError(TAG, "could not renew mobi token");
            return RefreshResult.Companion.noTokenToRefresh();
        }
        EventLogger.getInstance().logInfo(TAG, "Successfully renewed mobi token");
        return RefreshResult.Companion.ofValidAuthInfo(
                AuthenticationInfo.from(mobiToken, idamInfo),
                timeReceivedAuth);
    }

    @Override
    public void logout(OkHttpClient client, AuthenticationInfo currentAuthInfo) {

    }

    /**
     * True when the stored SinglePass flag, read as false when absent, differs from whether the
     * client config supports single-pass auth. Example: stored false with a config that supports
     * it gives true, so fetchAuthInfo stops.
     */
    public boolean isAuthModeChanged() {
        return ((DependencyComponent) AppManager.dependencies).getPreferencesManager().preferences.getBoolean("SinglePass", false)
                != ContentUtils.supportsSinglePassAuth(((DependencyComponent) AppManager.dependencies).getClientConfig());
    }

    /**
     * Basic header from the configured client id and secret joined by a colon. NO_WRAP keeps the
     * encoding on one line, since a line break would end the header; URL_SAFE uses - and _ in
     * place of + and /. Example: id a and secret b give a:b, encoded YTpi, so the header is Basic
     * YTpi.
     */
    private String getEpbStreamAuthHeader() {
        String authHeader = ClientConfigValues.INSTANCE.getOauthClientId() + ":" + ClientConfigValues.INSTANCE.getOauthClientSecret();
        return "Basic " + Base64.encodeToString(authHeader.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * Builds the OAuth-host service once, using double-checked locking, from the host and port in
     * the client config; a non-numeric port makes parseInt throw NumberFormatException. Only the
     * client from the first call is used, and clients passed later are ignored until resetAuthAPI
     * clears the cache.
     */
    private EpbStreamAuthAPI getEpbStreamOAuthService(OkHttpClient client) {

        if (epbStreamAuthAPIInstance == null) {
            synchronized (singletonAccessLock) {
                if (epbStreamAuthAPIInstance == null) {
                    MobiRestSettings restSettings = new MobiRestSettings("https",
                            ClientConfigValues.INSTANCE.getOauthHost(), Integer.parseInt(ClientConfigValues.INSTANCE.getOauthPort()));
                    MobiRestConnector restConnector = new MobiRestConnector(restSettings);
                    // newBuilder leaves the caller's client unchanged, so the JSON headers apply
                    // only to requests made through this service.
                    client = client.newBuilder().addInterceptor(new EpbStreamRequestInterceptor()).build();
                    epbStreamAuthAPIInstance = restConnector.getRetrofit(client).create(EpbStreamAuthAPI.class);
                }
            }
        }
        return epbStreamAuthAPIInstance;
    }

    /**
     * Same lazy build for the exchange service, on the secure connector and without the JSON
     * interceptor; it also keeps the client from its first call.
     */
    private EpbStreamAuthAPI getEpbStreamSecureAuthService(OkHttpClient client) {
        if (epbStreamSecureAuthAPIInstance == null) {
            synchronized (singletonAccessLock) {
                if (epbStreamSecureAuthAPIInstance == null) {
                    epbStreamSecureAuthAPIInstance =
                            AppManager.sessionHelper.getSecureRestConnector().getRetrofit(client).create(EpbStreamAuthAPI.class);
                }
            }
        }

        return epbStreamSecureAuthAPIInstance;
    }

    /**
     * Clears both cached services so the next call rebuilds them from the current config and
     * client.
     */
    @Override
    public void resetAuthAPI() {
        epbStreamAuthAPIInstance = null;
        epbStreamSecureAuthAPIInstance = null;
    }

    /**
     * Content-Type is removed before it is added, so the request carries one value instead of two.
     * Accept is only added, so an Accept already on the request stays next to it.
     */
    private static okhttp3.Response addJsonHeaders(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        return chain.proceed(builder.removeHeader("Content-Type")
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .build());
    }
}
