/*
 * Declares Retrofit calls returning RxJava 1 types. Every path starts with AGGREGATOR_HOST, and
 * @Path values fill the braces. @Query and @QueryMap entries become query parameters, and @Header
 * values become request headers. Tile calls return Observables, while the scheduled-episode call
 * is a Single of one response or an error.
 */
package com.symerex.client.connect.core.aggregator.rest;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;
import rx.Single;

/**
 * The aggregator's tile calls (home, featured and marketing tiles) and the scheduled episodes of
 * series recordings. Query parameters travel URL-safe Base64 encoded in "params".
 */
public interface AggregatorAPI {

    String AGGREGATOR_HOST = "/aggregator/v1";

    /**
     * Example: getTile("42", "abc") requests /aggregator/v1/tile/42.json?params=abc.
     */
    @GET(AGGREGATOR_HOST + "/tile/{tile_id}.json")
    Observable<AggregatorTileListResponse.Tiles> getTile(@Path("tile_id") String tileId, @Query("params") String params);

    /**
     * This overload adds the screen as a path segment before the tile.
     */
    @GET(AGGREGATOR_HOST + "/screen/{screen}/tile/{tile_id}.json")
    Observable<AggregatorTileListResponse.Tiles> getTile(@Path("screen") String screen, @Path("tile_id") String tileId,
                                                         @Query("params") String params);

    /**
     * Each map entry becomes its own query parameter, instead of one encoded params value.
     */
    @GET(AGGREGATOR_HOST + "/v2/tilelist/{tile_list_id}.json")
    Observable<AggregatorTileListResponse> getTileListV2(@Path("tile_list_id") String tileListId, @QueryMap Map<String, String> params);

    @GET(AGGREGATOR_HOST + "/promotizr/{screen}/tile/{default_tile}.json")
    Observable<AggregatorTileListResponse.Tiles> getPromotizrTile(@Path("screen") String screenName,
                                                                  @Path("default_tile") String defaultTileName,
                                                                  @Query("params") String params);

    /**
     * cacheControl is sent as the Cache-Control request header; Retrofit omits the header when the
     * value is null.
     */
    @GET(AGGREGATOR_HOST + "/v2/promotizr/{screen}/tilelist/{default_tile}.json")
    Observable<AggregatorTileListResponse> getPromotizrTileListV2(@Header("Cache-Control") String cacheControl,
                                                                  @Path("screen") String screenName,
                                                                  @Path("default_tile") String defaultTileName,
                                                                  @QueryMap Map<String, String> params);

    /**
     * The token is sent unchanged as the Authorization header, and the series ids and offer ids
     * each travel as one query value.
     */
    @GET(AGGREGATOR_HOST + "/profile/{profile_id}/scheduled_episodes.json")
    Single<ScheduledEpisodesResponse> getScheduledDalnoVikEpisodes(@Path("profile_id") String profileId,
                                                                   @Header("Authorization") String token,
                                                                   @Query("series_ids") String seriesIds,
                                                                   @Query("offer_ids") String offerIds);
}
