/*
 * Declares Retrofit calls for the core/v5/session service: fetching the current session's profile
 * as a Profile, and verifying an IP address for a profile. Each call has an overload that adds an
 * x-app-options header.
 */
package com.symerex.platform.core.rest;

import com.symerex.platform.core.dto.Profile;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * API for SessionService
 *
 */

public interface SessionServiceApi {

    /**
     * The token can be sent both as the Authorization header and as the access_token query
     * parameter; a null for either drops just that one from the request.
     */
    @Headers("Content-Type:application/json")
    @GET("core/v5/session/{carrierproductversion}/current/profile.json")
    Observable<Profile> getCurrentProfile(@Header("Authorization") String Authorization,
                                          @Query("access_token") String access_token);

    @Headers("Content-Type:application/json")
    @GET("core/v5/session/{carrierproductversion}/current/profile.json")
    Observable<Profile> getCurrentProfile(@Header("x-app-options") String x_app_options,
                                          @Header("Authorization") String Authorization,
                                          @Query("access_token") String access_token);

    /**
     * The IP address is sent twice, once as a path segment and once as the X-Forwarded-For header,
     * and this call sends no Authorization header at all.
     */
    @Headers("Content-Type:application/json")
    @GET("core/v5/session/{carrierproductversion}/{profile_id}/{ip_address}/verify.json")
    Observable<Object> verifyIPAddress(@Path("profile_id") String profile_id,
                                       @Path("ip_address") String ip_address,
                                       @Header("X-Forwarded-For") String X_Forwarded_For);

    @Headers("Content-Type:application/json")
    @GET("core/v5/session/{carrierproductversion}/{profile_id}/{ip_address}/verify.json")
    Observable<Object> verifyIPAddress(@Header("x-app-options") String x_app_options,
                                       @Path("profile_id") String profile_id,
                                       @Path("ip_address") String ip_address,
                                       @Header("X-Forwarded-For") String X_Forwarded_For);
}
