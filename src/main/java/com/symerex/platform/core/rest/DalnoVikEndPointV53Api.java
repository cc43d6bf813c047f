/*
 * Declares a Retrofit GET for series-recording detail of one profile under core/v5.3/recording,
 * returning an untyped Observable<Object>; both overloads send Authorization and hit the same URL.
 */
package com.symerex.platform.core.rest;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import rx.Observable;

/**
 * API for wiring Core Services Series Recording Endpoint
 *
 */
public interface DalnoVikEndPointV53Api {

    @Headers("Content-Type:application/json")
    @GET("core/v5.3/recording/{carrierproductversion}/seriesRecordings/{profile_id}/detail.json")
    Observable<Object> getSeriesRecordings(
            @Path("profile_id") String profile_id,
            @Header("Authorization") String Authorization);

    /**
     * Same request with an x-app-options header added; Retrofit leaves out a header whose argument
     * is null.
     */
    @Headers("Content-Type:application/json")
    @GET("core/v5.3/recording/{carrierproductversion}/seriesRecordings/{profile_id}/detail.json")
    Observable<Object> getSeriesRecordings(
            @Header("x-app-options") String app_options,
            @Path("profile_id") String profile_id,
            @Header("Authorization") String Authorization
    );
}
