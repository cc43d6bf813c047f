/*
 * Declares one Retrofit POST under core/v5/stream_sessions that reports a stream action for a
 * profile, sending a StreamCounterRequest body and receiving a StreamCounterResponse. The two
 * overloads differ only by an extra x-app-options header.
 */
package com.symerex.platform.core.rest;

import com.symerex.platform.core.dto.StreamCounterRequest;
import com.symerex.platform.core.dto.StreamCounterResponse;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * API for StreamManagerService
 *
 */

public interface StreamManagerServiceApi {

    /**
     * ref_type and action are both path segments, so the URL changes with each action: ref_type
     * "a" and action "b" end the path in /a/b.json. A null current_state or X-Forwarded-For is
     * left out of the request.
     */
    @Headers("Content-Type:application/json")
    @POST("core/v5/stream_sessions/{carrierproductversion}/{profile_id}/{ref_type}/{action}.json")
    Observable<StreamCounterResponse>
    streamAction(@Path("profile_id") String profile_id,
                 @Header("Authorization") String Authorization,
                 @Header("x-symerex-sid") String x_symerex_sid,
                 @Path("ref_type") String ref_type,
                 @Path("action") String action,
                 @Query("current_state") String current_state,
                 @Body StreamCounterRequest body,
                 @Header("X-Forwarded-For") String X_Forwarded_For);

    @Headers("Content-Type:application/json")
    @POST("core/v5/stream_sessions/{carrierproductversion}/{profile_id}/{ref_type}/{action}.json")
    Observable<StreamCounterResponse>
    streamAction(@Header("x-app-options") String x_app_options,
                 @Path("profile_id") String profile_id,
                 @Header("Authorization") String Authorization,
                 @Header("x-symerex-sid") String x_symerex_sid,
                 @Path("ref_type") String ref_type,
                 @Path("action") String action,
                 @Query("current_state") String current_state,
                 @Body StreamCounterRequest body,
                 @Header("X-Forwarded-For") String X_Forwarded_For);
}
