/*
 * Declares two Retrofit GET calls against the featured-screen aggregator, each returning an RxJava
 * Single that emits one parsed body or an error. The paths are built at compile time from the
 * string constants below. Path placeholders are filled from @Path arguments, and each @Query
 * argument becomes a query parameter.
 */
package com.symerex.client.rest;

import com.symerex.client.rest.data.Carousel;
import com.symerex.client.rest.data.Screen;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Single;

/**
 * The featured-screen (PCD) aggregator: a screen with its rows, and one row with its items.
 */
public interface PCDAggregatorAPI
{
  String PCD_HOST = "/pcd/v1";
  String CARRIER_PROD_VER = "/{carrierproductversion}";
  String SCREEN = PCD_HOST + "/screens" + CARRIER_PROD_VER + "/{profile_id}/screen.json";
  /**
   * A carousel path ends in the carousel name plus ".json", so a carouselName of "top" requests
   * "top.json" under the profile.
   */
  String CAROUSEL = PCD_HOST + "/carousels" + CARRIER_PROD_VER + "/{profile_id}/{carousel_name}.json";

  @GET(SCREEN)
  Single<Screen> getScreenDetails(@Path("profile_id") String profileId, @Query("filter_type") String filterType,
      @Query("screen_id") String screenId, @Query("genre") String genre, @Query("regions") String regions,
      @Query("rating") String rating, @Query("year") String year, @Query("performer") String performer,
      @Query("network") String network, @Query("language") String language, @Query("audience") String audience,
      @Query("page") String page, @Query("length") String length, @Query("offset") String offset,
      @Query("cursor") String cursor, @Query("size") String size);

  /**
   * The fixed max_entities parameter is sent alongside any extra key/value pairs the caller puts
   * in the map.
   */
  @GET(CAROUSEL)
  Single<Carousel> getCarouselDetails(@Path("profile_id") String profileId, @Path("carousel_name") String carouselName,
      @Query("max_entities") String maxEntities, @QueryMap Map<String, String> query);
}
