/*
 * Retrofit interface that fetches a single Alert for a FIPS code.
 */
package com.symerex.client.connect.core.eas.rest;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Single;

public interface EAS {
    @GET("/core/v5/eas/{carrierproductversion}/alerts/{fipscode}.json")
    Single<Alert> getAlerts(@Path("fipscode") String fipscode);

}
