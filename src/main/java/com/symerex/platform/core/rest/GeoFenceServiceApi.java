/*
 * Retrofit GET for the geofence check. Observable<Void> carries no body, so callers learn the
 * outcome only from success or an HTTP error.
 */
package com.symerex.platform.core.rest;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import rx.Observable;

/**
 * API for the geofence service: answers 403 when the device is outside the operator's area.
 */
public interface GeoFenceServiceApi {

    @Headers("Content-Type:application/json")
    @GET("core/v5/geofence/{carrierproductversion}/check.json")
    Observable<Void> isGeoFenced();
}
