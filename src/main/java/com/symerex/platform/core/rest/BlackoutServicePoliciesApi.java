package com.symerex.platform.core.rest;

import com.symerex.platform.core.dto.RangeBlackoutPolicy;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * API for the blackout policy service.
 */
public interface BlackoutServicePoliciesApi {

    /**
     * The blackout policies of a channel (by its CAES id) that apply between two ISO 8601 times
     * at a zip code, for a device type.
     */
    @Headers("Content-Type:application/json")
    @GET("core/v5/blackout/{carrierproductversion}/policies/{caes}/range.json")
    Observable<List<RangeBlackoutPolicy>> getBlackoutPoliciesForRange(@Path("caes") String caes,
                                                                      @Query("start") String start,
                                                                      @Query("end") String end,
                                                                      @Query("zip_code") String zipCode,
                                                                      @Query("device_type") String deviceType);
}
