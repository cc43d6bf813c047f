/*
 * Retrofit endpoints for sign-in. One POST exchanges an external assertion for a token under the
 * identity path. Two POSTs share the OAuth token path, one with a password body and one with a
 * refresh-token body. A GET fetches the mobi id.
 */
package com.symerex.client.connect.mobile.idmplugins.arvig;

import com.symerex.platform.identity.dto.Token;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ArvigAuthAPI {
    String IDENTITY_HOST = "/identity/v5";

    String CARRIER_PROD_VER = "/{carrierproductversion}";
    /**
     * Resolves to "/identity/v5/oauth2/{carrierproductversion}/tokens.json".
     */
    String GET_MOBI_AUTHENTICATION_URL = IDENTITY_HOST+ "/oauth2"+CARRIER_PROD_VER+"/tokens.json";

    String OAUTH_PREPATH = "/oauth";
    String OAUTH_TOKEN = OAUTH_PREPATH + "/token";
    String OAUTH_USER_INFO = "/api/mobi_id";

    @POST(GET_MOBI_AUTHENTICATION_URL)
    Call<Token> getAuthTokenFromArvigAuth(@Header("x-app-options") String xAppOptions, @Body ArvigMobiLoginPostData postData);

    /**
     * Same path as getOAuthToken; the body type selects the grant.
     */
    @POST(OAUTH_TOKEN)
    Call<Token> getOAuthTokenByRefreshToken(@Header("Authorization") String authorization, @Header("x-app-options") String xAppOptions,
                                            @Body ArvigIdmRefreshTokenPostData postData);

    @POST(OAUTH_TOKEN)
    Call<Token> getOAuthToken(@Header("Authorization") String authorization, @Body ArvigIdmLoginPostData postData);

    @GET(OAUTH_USER_INFO)
    Call<ArvigMobiIdInfo> getUserInfo(@Header("Authorization") String authorization,
                                      @Header("x-app-options") String xAppOptions);
}
