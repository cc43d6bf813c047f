package com.symerex.client.connect.mobile.idmplugins.epb;

import com.symerex.platform.identity.dto.Token;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for the EpbStream auth service and the identity token exchange.
 */
public interface EpbStreamAuthAPI {

    String CARRIER_PROD_VER = "/{carrierproductversion}";
    /**
     * Has no leading slash, unlike IDENTITY_HOST, so Retrofit resolves these paths relative to the
     * base URL's path.
     */
    String OAUTH_PREPATH = "mobi/v1";

    // Auth service URL endpoints
    String IDENTITY_HOST = "/identity/v5";
    /**
     * Resolves to "/identity/v5/oauth2/{carrierproductversion}/tokens.json".
     */
    String GET_MOBI_AUTHENTICATION_URL = IDENTITY_HOST + "/oauth2" + CARRIER_PROD_VER + "/tokens.json";
    String OAUTH_TOKEN = "/auth";
    String OAUTH_USER_INFO = "/billingId";

    // Get OAuth Token ( Token User ) userName & password
    @POST(OAUTH_PREPATH + OAUTH_TOKEN)
    Call<Token> getOAuthToken(@Header("Authorization") String authHeader, @Body EpbStreamIdmLoginPostData loginPostData);

    // Request the token using an external assertion
    @POST(GET_MOBI_AUTHENTICATION_URL)
    Call<Token> getAuthTokenFromEpbStreamAuth(@Header("x-app-options") String appOptions, @Body EpbStreamMobiLoginPostData loginPostData);

    // Get OAuth Token ( Token User) by refresh token
    @POST(OAUTH_PREPATH + OAUTH_TOKEN)
    Call<Token> getOAuthTokenByRefreshToken(@Header("Authorization") String authHeader, @Header("x-app-options") String appOptions, @Body EpbStreamIdmRefreshTokenPostData loginPostData);

    // Get OAuth user info (billing id) by token
    @GET(OAUTH_PREPATH + OAUTH_USER_INFO)
    Call<EpbStreamBillingIdInfo> getUserInfo(@Header("Authorization") String authHeader, @Header("x-app-options") String appOptions, @Query("access_token") String accessToken);

}
