/*
 * Declares Retrofit calls for a profile's recordings under core/v5.3/recording: a paged summary
 * list and the detail of one program's recording. Each call has a variant that adds an
 * x-app-options header, and both results stay Observable<Object>, so no DTO shape is applied.
 */
package com.symerex.platform.core.rest;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * API for wiring Core Services RecordingEndPoint
 *
 */
public interface RecordingEndPointV53Api {

    /**
     * Paging uses pageSize and nextPageCursor, and a null for either leaves that query parameter
     * out; for example, pageSize 20 with a null cursor sends only pageSize=20.
     */
    @Headers("Content-Type:application/json")
    @GET("core/v5.3/recording/{carrierproductversion}/recordings/{profile_id}/summary.json")
    Observable<Object> getRecordingsSummary(
            @Path("profile_id") String profile_id,
            @Header("Authorization") String Authorization,
            @Query("pageSize") Integer pageSize,
            @Query("nextPageCursor") String nextPageCursor);

    @Headers("Content-Type:application/json")
    @GET("core/v5.3/recording/{carrierproductversion}/recordings/{profile_id}/summary.json")
    Observable<Object> getRecordingsSummary(
            @Header("x-app-options") String x_app_options,
            @Path("profile_id") String profile_id,
            @Header("Authorization") String Authorization,
            @Query("pageSize") Integer pageSize,
            @Query("nextPageCursor") String nextPageCursor);

    /**
     * program_id fills the last path segment before .json, so Retrofit URL-encodes it as a path
     * value, and a null there is rejected.
     */
    @Headers("Content-Type:application/json")
    @GET("core/v5.3/recording/{carrierproductversion}/recordings/{profile_id}/detail/{program_id}.json")
    Observable<Object> getRecordingDetail(
            @Path("profile_id") String profile_id,
            @Path("program_id") String program_id,
            @Header("Authorization") String Authorization);

    @Headers("Content-Type:application/json")
    @GET("core/v5.3/recording/{carrierproductversion}/recordings/{profile_id}/detail/{program_id}.json")
    Observable<Object> getRecordingDetail(
            @Header("x-app-options") String x_app_options,
            @Path("profile_id") String profile_id,
            @Path("program_id") String program_id,
            @Header("Authorization") String Authorization);
}
