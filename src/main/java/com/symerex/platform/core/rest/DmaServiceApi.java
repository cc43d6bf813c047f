package com.symerex.platform.core.rest;

import com.symerex.platform.core.dto.DmaResponse;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

/**
 * API for the DMA (designated market area) service.
 */
public interface DmaServiceApi {

    /**
     * The DMA of a zip code, or of a latitude and longitude, for the given lookup type
     * ("account" ...).
     */
    @Headers("Content-Type:application/json")
    @GET("core/v5/dma/{carrierproductversion}/dma.json")
    Observable<DmaResponse> getDMA(@Query("type") String type,
                                   @Query("zip_code") String zipCode,
                                   @Query("latitude") String latitude,
                                   @Query("longitude") String longitude);
}
