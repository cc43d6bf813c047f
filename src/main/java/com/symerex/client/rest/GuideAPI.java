/*
 * Declares the Retrofit endpoint contract for the guide, recording, search, recommendation and
 * lineup services, with each path built as a compile-time constant from a version prefix, a
 * service name, usually a carrier product version segment and, for some services, a provider
 * segment. Retrofit turns each annotated method into an HTTP request: it substitutes @Path values
 * into the braces of the path, appends @Query and @QueryMap values as query parameters and sends
 * @Header values as headers. Methods return an RxJava 1 Observable or Single, or a plain Call, so
 * the caller decides when the request runs. Several methods share a path and differ only in which
 * optional filters they send.
 */
package com.symerex.client.rest;

import com.symerex.client.rest.data.CancelDalnoVikResponse;
import com.symerex.client.rest.data.CreateDalnoVik;
import com.symerex.client.rest.data.NetworkResponse;
import com.symerex.client.rest.data.PersonsRoot;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.RecommendationsResponse;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.RecordingInput;
import com.symerex.client.rest.data.RecordingMaster;
import com.symerex.client.rest.data.RecordingUsageSummary;
import com.symerex.client.rest.data.RecordingsResponse;
import com.symerex.client.rest.data.RecordingsSummaryResponse;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchResponse;
import com.symerex.client.rest.data.SearchSuggestionResponse;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.DalnoVikDetailsResponse;
import com.symerex.client.rest.data.DalnoVikResponse;
import com.symerex.client.rest.data.SeriesResponse;
import com.symerex.client.rest.data.UpdateDalnoVik;
import com.symerex.client.rest.data.VideoOnDemandResponse;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Single;

/**
 * Interface fields are implicitly public static final, so these strings are constant expressions,
 * which is what lets them appear as annotation values.
 */
public interface GuideAPI
{
  /**
   * The provider segment goes right after the carrier product version in most v5 paths and in the
   * v5.1 series-recording path. The persons path, the other v5.1 paths and the v5.2 and v5.3 paths
   * omit it.
   */
  public final static String GUIDE_PROVIDER = "/default";
  public final static String GUIDE_HOST = "/guide/v5";
  public final static String GUIDE_HOST_V5_1 = "/guide/v5.1";
  public final static String GUIDE_HOST_V5_2 = "/guide/v5.2";
  public final static String CORE_HOST_V5_3 = "/core/v5.3";
  public final static String CARRIER_PROD_VER = "/{carrierproductversion}";
  /**
   * Expands to /guide/v5/recording/{carrierproductversion}/default/{profile_id}/all.json; a
   * profileId of 42 fills the last placeholder.
   */
  public final static String LIST_ALL_RECORDING = GUIDE_HOST + "/recording" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/{profile_id}/all.json";
  /**
   * One path serves both GET list overloads and the POST that manages single recordings.
   */
  public final static String LIST_SINGLE_RECORDING = GUIDE_HOST + "/recording" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/{profile_id}/single.json";
  /**
   * Has no profile segment, so catch-up lookups are keyed only by the program ids in the query.
   */
  public final static String CATCHUP_DETAILS = GUIDE_HOST + "/recording" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/catchup/recording_details.json";
  public final static String PROGRAM = GUIDE_HOST + "/program" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/program/{program_id}.json";
  public final static String ON_DEMAND_SERIES = GUIDE_HOST + "/lineup" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/ondemand/series.json";
  /**
   * Resolves to /guide/v5.2/lineup/{carrierproductversion}/series/details.json, dropping both the
   * provider and the ondemand segments used by the v5 series path.
   */
  public final static String ON_DEMAND_SERIES_V5_2 = GUIDE_HOST_V5_2 + "/lineup" + CARRIER_PROD_VER + "/series/details.json";
  /**
   * All v5.1 search paths share /guide/v5.1/search/{carrierproductversion}/search and differ only
   * in the final resource.
   */
  public final static String SEARCH = GUIDE_HOST_V5_1 + "/search" + CARRIER_PROD_VER + "/search.json";
  public final static String SEARCH_SUGGESTION = GUIDE_HOST_V5_1 + "/search" + CARRIER_PROD_VER + "/search/suggest.json";
  public final static String SEARCH_DETAILS = GUIDE_HOST_V5_1 + "/search" + CARRIER_PROD_VER + "/search/details.json";
  public final static String SEARCH_WITH_SHARED_GROUPING = GUIDE_HOST_V5_1 + "/search" + CARRIER_PROD_VER + "/search/shared.json";
  public final static String SEARCH_DETAILS_WITH_SHARED_GROUPING = GUIDE_HOST_V5_1 + "/search" + CARRIER_PROD_VER + "/search" + "/shared/details.json";
  /**
   * Identical to the v5.1 shared details path except for the version prefix.
   */
  public final static String SEARCH_DETAILS_WITH_SHARED_GROUPING_V5_2 = GUIDE_HOST_V5_2 + "/search" + CARRIER_PROD_VER + "/search" + "/shared/details.json";
  /**
   * The v5 form keeps the provider segment before /profile/{profile_id}; the filtered v5.1 form
   * below drops it.
   */
  public final static String RECOMMENDATIONS = GUIDE_HOST + "/recommendations" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/profile/{profile_id}/recommendation.json";
  public final static String RECOMMENDATIONS_WITH_FILTERS = GUIDE_HOST_V5_1 + "/recommendations" + CARRIER_PROD_VER + "/profile/{profile_id}" + "/recommendation.json";

  public final static String CONTENT_RECOMMENDATION = GUIDE_HOST + "/recommendations" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/content/recommendation.json";
  public final static String CONTENT_RECOMMENDATIONS_WITH_FILTERS = GUIDE_HOST_V5_1 + "/recommendations" + CARRIER_PROD_VER + "/profile/{profile_id}/content/{shared_ref_id}" + "/recommendation.json";
  /**
   * Has no profile placeholder, and its method sends no Authorization header.
   */
  public static final String POPULARITY_RECOMMENDATIONS = GUIDE_HOST_V5_1 + "/recommendations" + CARRIER_PROD_VER + "/popular.json";

  /**
   * Has no explicit modifiers, but as an interface field it is still public static final like the
   * others.
   */
  String ON_DEMAND_INVENTORIES = GUIDE_HOST + "/lineup" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/ondemand/inventories.json";
  public final static String PROGRAMS = GUIDE_HOST + "/program" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/programs.json";
  /**
   * Differs from PROGRAMS only in using the recording service segment instead of the program
   * service segment; both end in programs.json.
   */
  public final static String PROGRAMS_DETAILS = GUIDE_HOST + "/recording" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/programs.json";
  /**
   * Its only user is the deprecated getSeriesDetails overload.
   */
  public final static String SERIES_DETAILS = GUIDE_HOST + "/recording" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/{profile_id}/series/{series_id}.json";

  /**
   * Four methods share this path: POST creates, PUT updates, and two DELETE variants cancel.
   */
  public final static String MANAGE_SERIES_RECORDING = GUIDE_HOST_V5_1 + "/recording" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/{profile_id}/series.json";
  /**
   * The v5.3 core paths omit the provider segment and place profile_id after a plural resource
   * name.
   */
  public final static String GET_SERIES_RECORDINGS = CORE_HOST_V5_3 + "/recording" + CARRIER_PROD_VER + "/seriesRecordings/{profile_id}/detail.json";
  public final static String NETWORK = GUIDE_HOST + "/lineup" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/network.json";
  public final static String SHARED_REF_DETAILS = GUIDE_HOST_V5_1 + "/lineup" + CARRIER_PROD_VER + "/shared_ref/details.json";
  public final static String SHARED_REF_DETAILS_V5_2 = GUIDE_HOST_V5_2 + "/lineup" + CARRIER_PROD_VER + "/shared_ref/details.json";

  /**
   * Carries neither the carrier product version nor the provider, so it resolves to
   * /guide/v5.1/lineup/series.json.
   */
  public final static String NO_VID_SERIES_DETAILS = GUIDE_HOST_V5_1 + "/lineup" + "/series.json";
  /**
   * Has no service segment, so it resolves to /guide/v5/{carrierproductversion}/persons.json.
   */
  public final static String GET_PERSONS = GUIDE_HOST + CARRIER_PROD_VER + "/persons.json";
  /**
   * The trailing concatenation still yields .../{profile_id}/usage_summary.json.
   */
  public final static String USAGE_SUMMARY_RECORDED_PROGRAM = GUIDE_HOST + "/recording" + CARRIER_PROD_VER + GUIDE_PROVIDER + "/{profile_id}/usage_summary" + ".json";
  public final static String GET_RECORDING_DETAILS  = CORE_HOST_V5_3   + "/recording" + CARRIER_PROD_VER + "/recordings/{profile_id}/detail/{program_id}.json";
  public final static String GET_RECORDINGS_SUMMARY = CORE_HOST_V5_3   + "/recording" + CARRIER_PROD_VER + "/recordings/{profile_id}/summary.json";

  /**
   * Retrofit rejects a null map, key or value with IllegalArgumentException, so callers must drop
   * absent filters before passing the map.
   */
  @GET(GET_PERSONS)
  Single<PersonsRoot> getPersons(@QueryMap Map<String, String> query);

  @GET (PROGRAMS_DETAILS)
  Observable<ProgramResponse> getRecordedProgramDetails(@Query("programIds") String storeProgramIds);

  /**
   * Each String filter may be null and is then left out. The primitive shallowEntitiesOnly is
   * always sent, as true or false.
   */
  @GET (LIST_ALL_RECORDING)
  Observable<RecordingMaster> getListAllRecording(@Header("Authorization") String authToken, @Path("profile_id") String profileId, @Query("status") String status, @Query("orderOn") String orderOn, @Query(
      "orderBy") String orderBy, @Query("programIds") String programIds, @Query("category") String category, @Query("seriesIds") String seriesId, @Query("sharedRefIds") String sharedRef,
      @Query("shallowEntitiesOnly") boolean shallowEntityOnly);

  /**
   * This short overload filters only by status and clientDeviceIds. Java picks it over the
   * ten-argument overload by argument count.
   */
  @GET (LIST_SINGLE_RECORDING)
  Observable<RecordingsResponse> getListSingleRecording(@Header("Authorization") String authToken, @Path("profile_id") String profileId, @Query("status") String status, @Query(
      "clientDeviceIds") String clientDeviceId);

  /**
   * Takes the same filter set as getListAllRecording, but targets single.json and yields
   * RecordingsResponse.
   */
  @GET (LIST_SINGLE_RECORDING)
  Observable<RecordingsResponse> getListSingleRecording(@Header("Authorization") String authToken, @Path("profile_id") String profileId, @Query("status") String status, @Query("orderOn") String orderOn,
      @Query("orderBy") String orderBy, @Query("programIds") String programIds, @Query("category") String category, @Query("seriesIds") String seriesId, @Query("sharedRefIds") String sharedRef,
      @Query("shallowEntitiesOnly") boolean shallowEntityOnly);

  /**
   * The action query parameter chooses the operation. The converter serializes recordingInput as
   * the request body.
   */
  @POST (LIST_SINGLE_RECORDING)
  Observable<Recording> manageSingleRecordings(@Header("Authorization") String authToken, @Path("profile_id") String profileId, @Query("action") String action, @Body RecordingInput recordingInput);

  /**
   * Uses snake_case program_ids, unlike the camelCase programIds of the recording lists. The
   * boolean is always sent.
   */
  @GET (CATCHUP_DETAILS)
  Single<RecordingsResponse> getCatchupDetails(@Query("program_ids") String storeRecordingId, @Query("include_catchup_details") boolean includeCatchUp);

  /**
   * Sends no Authorization header.
   */
  @GET(ON_DEMAND_INVENTORIES)
  Observable<VideoOnDemandResponse> getOnDemand(@Query("inventory_ids") String inventory_ids);

  /**
   * The boxed Boolean lets null omit include_exclusive, and a null cacheControl omits the header.
   */
  @GET (ON_DEMAND_SERIES)
  Observable<SeriesResponse> getSeriesDetails(@Header("Cache-Control") String cacheControl, @Query("series_ids") String seriesIds, @Query("include_exclusive") Boolean include_exclusive);

  /**
   * Shares its name and arity with the overload above. A literal null third argument is ambiguous
   * between String and Boolean and needs a cast to compile.
   */
  @Deprecated
  @GET (SERIES_DETAILS)
  Observable<SeriesData> getSeriesDetails(@Header("Authorization") String authToken, @Path("profile_id") String profileId, @Path("series_id") String seriesId);

  /**
   * Series details with Video
   */
  @GET(ON_DEMAND_SERIES_V5_2)
  Observable<SeriesResponse> getSeriesDetailsV2(
      @Query("series_ids") String seriesIds,
      @Query("include_ovd") Boolean includeOvd,
      @Query("metadata_root_ids") String rootIds
  );

  /**
   * No video series details
   */
  @GET(NO_VID_SERIES_DETAILS)
  Observable<SeriesResponse> getSeriesDetailsVidless(@Query("series_ids") String seriesIds);

  /**
   * length is a primitive and is always sent; a null ref_types is omitted.
   */
  @GET (SEARCH_SUGGESTION)
  Observable<SearchSuggestionResponse> searchSuggestions(@Query("q") String query, @Query("length") int length, @Query("ref_types") String suggestionTypes);

  /**
   * Sends no channel_id, so it builds the same request as cancelSeriesRecordings called with a
   * null channelId.
   */
  @DELETE (MANAGE_SERIES_RECORDING)
  Observable<CancelDalnoVikResponse> cancelSeriesRecordingsAcrossAllChannels(@Header("Authorization") String authToken, @Path("profile_id") String profileId, @Query("series_id") String seriesId);

  @DELETE (MANAGE_SERIES_RECORDING)
  Observable<CancelDalnoVikResponse> cancelSeriesRecordings(@Header("Authorization") String authToken, @Path("profile_id") String profileId, @Query("series_id") String seriesId, @Query(
      "channel_id") String channelId);

  /**
   * The Single emits the one parsed response or an error; no query parameters are sent.
   */
  @GET (GET_SERIES_RECORDINGS)
  Single<DalnoVikDetailsResponse> getAllSeriesRecordingsV53(@Header("Authorization") String authToken, @Path("profile_id") String profileId);

  /**
   * A null nextPageCursor omits the parameter from the request.
   */
  @GET (GET_RECORDINGS_SUMMARY)
  Single<RecordingsSummaryResponse> getAllRecordingsPaginatedV53(@Header("Authorization") String authToken, @Path("profile_id") String profileId, @Query("nextPageCursor") String nextPageCursor);

  /**
   * POST with a create body; the PUT below sends an update body to the same path.
   */
  @POST (MANAGE_SERIES_RECORDING)
  Observable<DalnoVikResponse> createSeriesRecordings(@Header("Authorization") String authToken, @Path("profile_id") String profileId, @Body CreateDalnoVik dalnoVik);

  @PUT (MANAGE_SERIES_RECORDING)
  Observable<DalnoVikResponse> updateSeriesRecordings(@Header("Authorization") String authToken, @Path("profile_id") String profileId, @Body UpdateDalnoVik dalnoVik);

  /**
   * A Call sends nothing until execute or enqueue, and one Call can be executed only once; clone
   * it to repeat the request.
   */
  @GET (NETWORK)
  Call<NetworkResponse> getNetworks(@Query("networks") String networks);

  /**
   * This overload hits the v5 content path with flat query parameters and no Authorization header.
   */
  @GET(CONTENT_RECOMMENDATION)
  Observable<SearchResponse> getRelatedContent(
      @Query("ref_type") String refType,
      @Query("ref_id") String refId,
      @Query("recommendation_type") String recommendationType,
      @Query("genre") String genre,
      @Query("length") int length,
      @Query("regions") String regions
      );

  /**
   * This overload hits the v5.1 path with profile and shared ref in the path and filters in a
   * query map. Retrofit ignores the order of path and header parameters.
   */
  @GET(CONTENT_RECOMMENDATIONS_WITH_FILTERS)
  Observable<RecommendationsResponse> getRelatedContent(
      @Path("profile_id") String profile_id,
      @Path("shared_ref_id") String shared_ref_id,
      @Header("Authorization") String authToken,
      @QueryMap Map<String, String> query
  );

  /**
   * offset and length are primitives and always sent. A null profileId makes Retrofit throw
   * IllegalArgumentException, since path values must not be null.
   */
  @GET (RECOMMENDATIONS)
  Observable<SearchResponse> getRecommendations(@Path(value = "profile_id") String profileId, @Header("Authorization") String authToken, @Query("recommendation_type") String recommendationType, @Query(
      "genre") String genre, @Query("offset") int offset, @Query("length") int length, @Query("regions") String regions);

  /**
   * Follows the same query-map rules as getPersons: no null keys or values.
   */
  @GET(RECOMMENDATIONS_WITH_FILTERS)
  Observable<RecommendationsResponse> getRecommendationsWithFilters(@Path("profile_id") String profile_id, @Header("Authorization") String authToken, @QueryMap Map<String, String> query);

  /**
   * Unlike the Observable overload, this Call overload adds offset. The two long values are sent
   * as decimal text, and a null tag omits the request-tag header.
   */
  @GET(PROGRAMS)
  Call<ProgramResponse> getPrograms(
      @Header("x-symerex-request-tag") String tag,
      @Query("channels") String channels,
      @Query("lineup") String Lineup,
      @Query("offset") int offset,
      @Query("start-time") long startTime,
      @Query("timeslice") long timeSliceDuration);

  /**
   * Sends no offset parameter; otherwise it matches the Call overload.
   */
  @GET(PROGRAMS)
  Observable<ProgramResponse> getPrograms(
      @Header("x-symerex-request-tag") String tag,
      @Query("channels") String channels,
      @Query("lineup") String Lineup,
      @Query("start-time") long startTime,
      @Query("timeslice") long timeSliceDuration);

  /**
   * A third use of PROGRAMS that sends only the programs parameter and no request-tag header.
   */
  @GET(PROGRAMS)
  Observable<ProgramResponse> getProgramByIds(@Query("programs") String mPrograms);

  /**
   * The caching directive is chosen per call; null leaves the Cache-Control header off.
   */
  @GET(SEARCH)
  Observable<SearchResponse> search(@Header("Cache-Control") String cacheControl, @QueryMap Map<String, String> query);

  /**
   * A null Cache-Control value omits the header, as for search.
   */
  @GET(SEARCH_DETAILS)
  Observable<SearchDetailsResponse> searchDetails(@Header("Cache-Control") String cacheControl, @QueryMap Map<String, String> query);

  /**
   * Uses the same map and header rules as search, against the shared-grouping resource.
   */
  @GET(SEARCH_WITH_SHARED_GROUPING)
  Observable<SearchResponse> searchWithSharedGrouping(@Header("Cache-Control") String cacheControl, @QueryMap Map<String, String> query);

  /**
   * Passing null for the header lets the server apply its default caching.
   */
  @GET(SEARCH_DETAILS_WITH_SHARED_GROUPING)
  Observable<SearchDetailsResponse> searchDetailsWithSharedGrouping(@Header("Cache-Control") String cacheControl, @QueryMap Map<String, String> query);

  /**
   * Sends neither an Authorization nor a Cache-Control header.
   */
  @GET(POPULARITY_RECOMMENDATIONS)
  Observable<RecommendationsResponse> getPopularityRecommendations(@QueryMap Map<String, String> query);

  /**
   * Search endpoint with support for {@code x-app-options} header.
   *
   * @param cacheControl    defining caching options for this request
   * @param appRequestOptions stringified JSON with request options
   * @param query           containing query parameters
   */
  @GET(SEARCH_DETAILS)
  Observable<SearchDetailsResponse> searchDetails(
      @Header("Cache-Control") String cacheControl,
      @Header("x-app-options") String appRequestOptions,
      @QueryMap Map<String, String> query);

  /**
   * Search with shared grouping V2, with support for {@code x-app-options} header.
   *
   * @param cacheControl defining caching options for this request
   * @param appRequestOptions stringified JSON with request options
   * @param query containing query parameters
   */
  @GET(SEARCH_DETAILS_WITH_SHARED_GROUPING_V5_2)
  Observable<SearchDetailsResponse> searchDetailsWithSharedGroupingV2(
      @Header("Cache-Control") String cacheControl,
      @Header("x-app-options") String appRequestOptions,
      @QueryMap Map<String, String> query);

  /**
   * This v5.2 overload adds include_ovd, metadata_root_ids and include_exclusive. The boxed
   * Booleans are omitted when null.
   */
  @GET(SHARED_REF_DETAILS_V5_2)
  Observable<SharedRefDetailsResponse> getSharedRefDetails(
      @Query("regions") String region,
      @Query("shared_ref_ids") String share_ref_ids,
      @Query("include_ovd") Boolean inc_ovd,
      @Query("metadata_root_ids") String rootIds,
      @Query("lineup") String lineup,
      @Query("ott_provider_ids") String ottProviderIds,
      @Query("include_exclusive") Boolean inc_exclusive
  );

  /**
   * The v5.1 overload takes four parameters, so its arity keeps it from clashing with the
   * seven-parameter one.
   */
  @GET(SHARED_REF_DETAILS)
  Observable<SharedRefDetailsResponse> getSharedRefDetails(
      @Query("regions") String region,
      @Query("shared_ref_ids") String share_ref_ids,
      @Query("lineup") String lineup,
      @Query("ott_provider_ids") String ottProviderIds
  );

  /**
   * Search with shared grouping V2, without support for {@code x-app-options} header.
   *
   * @param cacheControl defining caching options for this request
   * @param query containing query parameters
   */
  @GET(SEARCH_DETAILS_WITH_SHARED_GROUPING_V5_2)
  Observable<SearchDetailsResponse> searchDetailsWithSharedGroupingV2(
      @Header("Cache-Control") String cacheControl,
      @QueryMap Map<String, String> query);

  /**
   * A null appOptions omits the x-app-options header while the Authorization header is still sent.
   */
  @FailOpen
  @GET(USAGE_SUMMARY_RECORDED_PROGRAM)
  Observable<RecordingUsageSummary> getRecordingUsageSummary(@Header("Authorization") String authToken, @Header("x-app-options") String appOptions, @Path("profile_id") String profile_id);

  /**
   * Both path values must be non-null, or Retrofit throws IllegalArgumentException when the
   * request is built.
   */
  @GET(GET_RECORDING_DETAILS)
  Single<Recording> fetchRecordingDetailsByProgramIdV53(
      @Header("Authorization") String authToken,
      @Path("profile_id") String profileId,
      @Path("program_id") String programId);
}
