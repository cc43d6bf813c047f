/*
 * Declares Retrofit endpoints for identity tokens: login, renewal, validation, logout and
 * automatic login. Each method returns a Call that does nothing until the caller executes or
 * enqueues it. Paths are resolved against the base URL of the Retrofit instance that creates the
 * implementation, and most requests pass an x-app-options header value supplied by the caller.
 */
package com.symerex.client.connect.core.login.mobiidm;

import com.symerex.platform.identity.dto.Token;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IdmAuthAPI {

    /**
     * Each path carries a {carrierproductversion} placeholder; the logout path also has
     * {billing_id}.
     */
    String IDAM_VALIDATION_URL = "/identity/v5/idam/{carrierproductversion}/token/validate.json";

    String MOBI_AUTHENTICATION_URL = "/identity/v5/oauth2/{carrierproductversion}/tokens.json";
    String IDAM_AUTHENTICATION_URL = "/identity/v5/idam/{carrierproductversion}/tokens.json";
    String IDAM_RENEW_URL = "/identity/v5/idam/{carrierproductversion}/tokens/renew.json";

    String IDAM_LOG_OUT_URL = "/identity/v5/idam/{carrierproductversion}/{billing_id}/logout.json";

    String AUTO_LOGIN_TOKEN_URL = "/identity/v5/oauth2/{carrierproductversion}/autologin/tokens.json";

    String AUTO_LOGIN_REFRESH_TOKEN_URL = "identity/v5/oauth2/{carrierproductversion}/autologin/refresh/tokens.json";


    /**
     * The user id is put into the {billing_id} segment and the caller supplies the full
     * Authorization header value; Void means no response body is parsed.
     */
    @POST(IDAM_LOG_OUT_URL)
    Call<Void> logout(
            @Header("Authorization") String authHeader,
            @Path("billing_id") String userId);

    @POST(IDAM_AUTHENTICATION_URL)
    Call<Token> getOAuthToken(@Body() TokenRequestPostData tokenRequestPostData);

    @POST(IDAM_RENEW_URL)
    Call<Token> getRenewedOAuthToken(
            @Header("x-app-options") String tokenRequestPostData,
            @Body() TokenRequestPostData requestPostData);

    @GET(IDAM_VALIDATION_URL)
    Call<IdmUserData> getOAuthUserInfo(
            @Header("x-app-options") String header,
            @Query("token") String token);

    @POST(MOBI_AUTHENTICATION_URL)
    Call<Token> getAuthTokenFromIdmAuth(
            @Header("x-app-options") String service,
            @Body() TokenRequestPostData postData);


    /**
     * The IP and HSN variants post to the same path; the IP one sends no body, only the header.
     */
    @POST(AUTO_LOGIN_TOKEN_URL)
    Call<Token> getIPAutoLoginToken(@Header("x-app-options") String service);

    @POST(AUTO_LOGIN_TOKEN_URL)
    Call<Token> getHSNAutoLoginToken(
            @Header("x-app-options") String header,
            @Body() TokenRequestPostData postData);

    /**
     * Uses the same body type as the token requests; the caller decides which fields, such as
     * refresh_token, are set.
     */
    @POST(AUTO_LOGIN_REFRESH_TOKEN_URL)
    Call<Token> getAutoLoginRefreshToken(
            @Header("x-app-options") String header,
            @Body() TokenRequestPostData postData);
}
