/*
 * Declares the Retrofit contract for a profile's recents under core/v5.1/prefs: reading the list,
 * reading history for given IDs, posting a RecentList and deleting entries by ID. Every operation
 * has two overloads with the same URL and verb, the second adding an x-app-options header, and all
 * of them send Authorization and x-symerex-sid headers. Reads return Observable<RecentList>, while
 * POST and DELETE return Observable<Void>, so their response body is not parsed.
 */
package com.symerex.platform.core.rest;

import com.symerex.platform.core.dto.RecentList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * API for wiring Core Services Recents
 *
 */
public interface RecentsServiceV51Api {

    /**
     * Filters and paging go out as query parameters, and Retrofit drops any query parameter whose
     * value is null, so callers can pass null for filters they do not want; the Boolean completed
     * is rendered as "true" or "false".
     */
    @Headers("Content-Type:application/json")
    @GET("core/v5.1/prefs/{carrierproductversion}/{profile_id}/recents.json")
    Observable<RecentList> getRecents(
            @Path("profile_id") String profile_id,
            @Header("Authorization") String Authorization,
            @Header("x-symerex-sid") String x_symerex_sid,
            @Query("category") String category,
            @Query("completed") Boolean completed,
            @Query("ref_type") String ref_type,
            @Query("length") String length,
            @Query("start_id") String start_id);

    @Headers("Content-Type:application/json")
    @GET("core/v5.1/prefs/{carrierproductversion}/{profile_id}/recents.json")
    Observable<RecentList> getRecents(
            @Header("x-app-options")String x_app_options,
            @Path("profile_id") String profile_id,
            @Header("Authorization") String Authorization,
            @Header("x-symerex-sid") String x_symerex_sid,
            @Query("category") String category,
            @Query("completed") Boolean completed,
            @Query("ref_type") String ref_type,
            @Query("length") String length,
            @Query("start_id") String start_id);

    /**
     * recent_id_list is a single string query value, so a list of IDs has to be joined into one
     * string by the caller before this call.
     */
    @Headers("Content-Type:application/json")
    @GET("core/v5.1/prefs/{carrierproductversion}/{profile_id}/recents/history.json")
    Observable<RecentList> getRecentsHistory(
            @Path("profile_id") String profile_id,
            @Header("Authorization") String Authorization,
            @Header("x-symerex-sid") String x_symerex_sid,
            @Query("recent_id_list") String recent_id_list);

    @Headers("Content-Type:application/json")
    @GET("core/v5.1/prefs/{carrierproductversion}/{profile_id}/recents/history.json")
    Observable<RecentList> getRecentsHistory(
            @Header("x-app-options")String x_app_options,
            @Path("profile_id") String profile_id,
            @Header("Authorization") String Authorization,
            @Header("x-symerex-sid") String x_symerex_sid,
            @Query("recent_id_list") String recent_id_list);

    /**
     * The converter configured on the Retrofit instance serializes the RecentList into the request
     * body; the Void result only signals completion or error.
     */
    @Headers("Content-Type:application/json")
    @POST("core/v5.1/prefs/{carrierproductversion}/{profile_id}/recents.json")
    Observable<Void>
    postRecents(
            @Path("profile_id") String profile_id,
            @Header("Authorization") String Authorization,
            @Body RecentList recent_list,
            @Header("x-symerex-sid") String x_symerex_sid);

    @Headers("Content-Type:application/json")
    @POST("core/v5.1/prefs/{carrierproductversion}/{profile_id}/recents.json")
    Observable<Void>
    postRecents(
            @Header("x-app-options")String x_app_options,
            @Path("profile_id") String profile_id,
            @Header("Authorization") String Authorization,
            @Body RecentList recent_list,
            @Header("x-symerex-sid") String x_symerex_sid);

    /**
     * DELETE sends no body here; the entries to remove are chosen only through the recent_id_list
     * query parameter.
     */
    @Headers("Content-Type:application/json")
    @DELETE("core/v5.1/prefs/{carrierproductversion}/{profile_id}/recents.json")
    Observable<Void> deleteRecentsView(
            @Path("profile_id") String profile_id,
            @Header("Authorization") String Authorization,
            @Header("x-symerex-sid") String x_symerex_sid,
            @Query("recent_id_list") String recent_id_list);

    @Headers("Content-Type:application/json")
    @DELETE("core/v5.1/prefs/{carrierproductversion}/{profile_id}/recents.json")
    Observable<Void> deleteRecentsView(
            @Header("x-app-options")String x_app_options,
            @Path("profile_id") String profile_id,
            @Header("Authorization") String Authorization,
            @Header("x-symerex-sid") String x_symerex_sid,
            @Query("recent_id_list") String recent_id_list);
}
