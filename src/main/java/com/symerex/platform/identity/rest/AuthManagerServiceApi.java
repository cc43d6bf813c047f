package com.symerex.platform.identity.rest;

import com.symerex.platform.identity.dto.Token;
import com.symerex.platform.identity.dto.TokensRequest;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * API for the identity service's auth manager.
 */
public interface AuthManagerServiceApi {

    /**
     * Checks a profile's PIN; a wrong PIN answers with an error. The token comes both as the
     * Authorization header and as the access_token query.
     */
    @Headers("Content-Type:application/json")
    @POST("identity/v5/authmanager/{carrierproductversion}/pin/validate.json")
    Observable<Token> validatePin(@Header("x-app-options") String appOptions,
                                  @Header("Authorization") String authorization,
                                  @Query("access_token") String accessToken,
                                  @Body TokensRequest request);
}
