package com.symerex.client.rest;

import com.symerex.client.rest.data.RecentsPostData;
import com.symerex.client.rest.data.RecentsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Completable;
import rx.Observable;

public interface PrefsAPI {

    /**
     * The fragment constants below are defined here but not used by the methods shown.
     */
    String REF_TYPE = "/{ref_type}";
    String ADD_RECENT_URL = "/core/v5.1/prefs/{carrierproductversion}/{profile_id}/recents.json";
    String RECENT_SUB_URL = "/core/v5.1/prefs/{carrierproductversion}/{profile_id}";
    String RECENT_ROOT = "/core/v5.1/prefs/{carrierproductversion}";
    String RECENT_HOST = "/core/v5.1/prefs";
    String DELETE_RECENT_URL = "/core/v5.1/prefs/{carrierproductversion}/{profile_id}/recents/{recent_id}.json";
    String CARRIER_PROD_VER = "/{carrierproductversion}";
    String PROFILE_ID_PATH = "/{profile_id}";
    String GET_RECENT_URL = "/core/v5.1/prefs/{carrierproductversion}/{profile_id}/recents.json";
    String GET_RECENT_HISTORY = "/core/v5.1/prefs/{carrierproductversion}/{profile_id}/recents/history.json";

    /**
     * Gets a user's recents for all asset types or a specific asset type
     *
     * @param authType          authentication type
     * @param profileId         user profile id
     * @param category          possible asset types
     * @param completed         flag to return or filter completed assets
     * @param refType           the type of recents that you want to get
     * @param lineup            the lineup id
     * @param length            the number of recents that you want to get
     * @return response object parsed as RecentsResponse
     */
    @Headers("Cache-Control: no-cache")
    @GET(GET_RECENT_URL)
    Observable<RecentsResponse> getRecents(@Path("profile_id") String profileId,
                                            @Header("Authorization") String authType,
                                            @Query("category") String category,
                                            @Query("completed") String completed,
                                            @Query("ref_type") String refType,
                                            @Query("lineup") String lineup,
                                            @Query("length") String length);

    /**
     * No-cache makes each history query go to the server; recentIdList is sent as one query
     * string.
     */
    @Headers("Cache-Control: no-cache")
    @GET(GET_RECENT_HISTORY)
    Call<RecentsResponse> getRecentsHistory(@Path("profile_id") String profileId,
                                                            @Header("Authorization") String authType,
                                                            @Query("recent_id_list") String recentIdList);


    /**
     * Add a user's recent for a specific asset
     *
     * @param authType      authentication type
     * @param profileId     user profile id
     * @param recentsPostData body data of json object
     * @return completable
     */
    @POST(ADD_RECENT_URL)
    Completable addRecents(@Path("profile_id") String profileId,
                                         @Header("Authorization") String authType,
                                         @Body RecentsPostData recentsPostData);

    /**
     * Removes a user's recent asset
     *
     * @param authType      authentication type
     * @param profileId     user profile id
     * @param recentId      asset id
     * @return completable
     */
    @DELETE(DELETE_RECENT_URL)
    Completable removeRecents(@Path("profile_id") String profileId,
                                                @Header("Authorization") String authType,
                                                @Path("recent_id") String recentId);
}
