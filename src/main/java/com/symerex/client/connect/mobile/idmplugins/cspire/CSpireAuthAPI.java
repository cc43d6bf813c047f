package com.symerex.client.connect.mobile.idmplugins.cspire;

import com.symerex.platform.identity.dto.Token;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for the CSpire identity and OAuth services. Paths are built from the
 * constants below, so changing a constant moves every call that uses it.
 */
public interface CSpireAuthAPI {
    // Product version path segment of the authenticate call
    String CARRIER_PROD_VER = "/{carrierproductversion}";
    // OAuth path prefix
    String OAUTH_PREPATH = "/oauth2/v1";
    // OAuth path prefix for internal deployment
    String OAUTH_PREPATH_INT = "/cspire";
    // Identity service path, used to get the token
    String IDENTITY_HOST = "/identity/v5";
    /**
     * Resolves to "/identity/v5/oauth2/{carrierproductversion}/tokens.json"; callers must supply
     * the carrierproductversion path value.
     */
    String GET_MOBI_AUTHENTICATION_URL = IDENTITY_HOST + "/oauth2" + CARRIER_PROD_VER + "/tokens.json";
    // OAuth token path
    String OAUTH_TOKEN = "/token";
    // OAuth user info path, no prod ver in path
    String OAUTH_USER_INFO = "/tokeninfo/user";

    // Request the token using an external assertion
    @POST(GET_MOBI_AUTHENTICATION_URL)
    Call<Token> getAuthTokenFromCSpireAuth(@Header("x-app-options") String appOptions, @Body CSpireLoginPostData loginPostData);

    // Get OAuth Token ( Internal - Token User ) userName & password
    @FormUrlEncoded
    @POST(OAUTH_PREPATH_INT + OAUTH_TOKEN)
    Call<Token> getOAuthTokenINT(@Header("Authorization") String authorization, @Field("username") String userName, @Field("password") String password,
                                 @Field("grant_type") String grantType);

    // Get OAuth Token ( Token User ) userName & password
    @FormUrlEncoded
    @POST(OAUTH_PREPATH + OAUTH_TOKEN)
    Call<Token> getOAuthToken(@Header("Authorization") String authorization, @Field("username") String userName, @Field("password") String password,
                              @Field("grant_type") String grantType);

    // Get auth_token by refresh_token ( Internal - Token User)
    @FormUrlEncoded
    @POST(OAUTH_PREPATH_INT + OAUTH_TOKEN)
    Call<Token> getAuthTokenByRefreshToken(@Header("Authorization") String authorization, @Header("x-app-options") String appOptions,
                                           @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken);

    // Get auth_token by refresh_token ( Token User)
    @FormUrlEncoded
    @POST(OAUTH_PREPATH + OAUTH_TOKEN)
    Call<Token> getOAuthTokenByRefreshToken(@Header("Authorization") String authorization, @Header("x-app-options") String appOptions,
                                            @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken);

    // Get OAuth user info by token ( Internal )
    @GET(OAUTH_PREPATH_INT + OAUTH_USER_INFO)
    Call<CSpireUserInfo> getUserInfo(@Header("Authorization") String authHeader, @Header("x-app-options") String appOptions, @Query("access_token") String accessToken);

    // Get OAuth user info by token
    @GET(OAUTH_PREPATH + OAUTH_USER_INFO)
    Call<CSpireUserInfo> getOAuthUserInfo(@Header("Authorization") String authHeader, @Header("x-app-options") String appOptions, @Query("access_token") String accessToken);
}
