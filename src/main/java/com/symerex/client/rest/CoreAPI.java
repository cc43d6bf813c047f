/*
 * Declares the core REST calls as Retrofit methods. Each path is built from constant pieces,
 * filled from @Path arguments, and sent with @Query and @Header values. Calls return a Single for
 * one body, a Completable when only success or failure matters, or an Observable. Most account
 * calls take the Authorization value as an argument on every call.
 */
package com.symerex.client.rest;

import com.google.gson.JsonObject;
import com.symerex.client.rest.data.AddProfilePostData;
import com.symerex.client.rest.data.OTTInstructions;
import com.symerex.client.rest.data.OfferDetailsResponse;
import com.symerex.client.rest.data.OttProviderResponse;
import com.symerex.client.rest.data.ParentalControl;
import com.symerex.client.rest.data.Profile;
import com.symerex.client.rest.data.ProfileListResponse;
import com.symerex.client.rest.data.PurchasedResponse;
import com.symerex.client.rest.data.TemplateResponse;
import com.symerex.client.rest.data.UpdatePinPostData;
import com.symerex.client.rest.data.UpgradeCheck;
import com.symerex.client.rest.data.Vid;
import com.symerex.client.rest.data.device.Device;
import com.symerex.client.rest.data.device.DeviceRegisterResponse;
import com.symerex.client.rest.data.device.DeviceStatus;
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData;
import com.symerex.client.rest.settings.ProfileSettings;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * The core service of the backend: client configuration, dictionary, media URL templates,
 * profiles and their settings, devices, parental controls, purchases, OTT providers and app
 * upgrades. Paths hold {carrierproductversion}, which CarrierProductInterceptor fills in.
 */
public interface CoreAPI
{
  /**
   * The leading slash makes every path resolve from the host root, not under the base URL's path.
   */
  String CORE_HOST = "/core/v5";
  String CARRIER_PROD_VER = "/{carrierproductversion}";
  /**
   * Header name used for the request tag on config, template, device registration and offer calls.
   */
  String REQUEST_TAG = "x-symerex-request-tag";

  /**
   * Expands to /core/v5/config/{carrierproductversion}/client_config.json.
   */
  String CLIENT_CONFIG = CORE_HOST + "/config" + CARRIER_PROD_VER + "/client_config.json";
  /**
   * For example, getStaticDictionary("main") asks for
   * /core/v5/dictionary/{carrierproductversion}/main.json; Retrofit encodes a slash in the name as
   * %2F.
   */
  String DICTIONARY = CORE_HOST + "/dictionary" + CARRIER_PROD_VER + "/{dictionary_name}.json";
  String TEMPLATE = CORE_HOST + "/templates" + CARRIER_PROD_VER + "/{media_type}/{template_type}.json";
  String REMOTE_LOGGING_CONFIG = CORE_HOST + "/remote_logging" + CARRIER_PROD_VER + "/config.json";
  String PCD_FAIL_OPEN = CORE_HOST + "/pcd" + CARRIER_PROD_VER + "/failopen.json";
  String CURRENT_PROFILE = CORE_HOST + "/session" + CARRIER_PROD_VER + "/current/profile.json";
  String PROFILES = CORE_HOST + "/accounts" + CARRIER_PROD_VER + "/{profile_id}/profiles.json";
  String PROFILE = CORE_HOST + "/accounts" + CARRIER_PROD_VER + "/{profile_id}/profiles/{target_profile_id}.json";
  String PROFILE_SETTINGS = CORE_HOST + "/prefs" + CARRIER_PROD_VER + "/{profile_id}/settings.json";
  String DEVICES = CORE_HOST + "/accounts" + CARRIER_PROD_VER + "/{profile_id}/devices.json";
  String DEVICE_STATUS = CORE_HOST + "/accounts" + CARRIER_PROD_VER + "/{profile_id}/devices/{native_device_id}/status.json";
  String PARENTAL_CONTROL = CORE_HOST + "/accounts" + CARRIER_PROD_VER + "/{account_id}/{profile_id}/parental_control.json";
  String ACCOUNT_PIN = CORE_HOST + "/accounts" + CARRIER_PROD_VER + "/pin.json";
  String PURCHASED = CORE_HOST + "/vending" + CARRIER_PROD_VER + "/{account_id}/{profile_id}/purchased.json";
  String OFFER_DETAILS = CORE_HOST + "/vending" + CARRIER_PROD_VER + "/offers.json";
  String OTT_PROVIDERS = CORE_HOST + "/ott" + CARRIER_PROD_VER + "/providers.json";
  String OTT_PLAYBACK_INSTRUCTIONS = CORE_HOST + "/ott" + CARRIER_PROD_VER + "/playback_instructions.json";
  String APP_UPGRADE = CORE_HOST + "/app" + CARRIER_PROD_VER + "/upgrade.json";
  /**
   * Has no carrier segment; checkForAppVersionUpgrade sends the product group as a query value.
   */
  String APP_VERSION_UPGRADE = CORE_HOST + "/app/upgrade.json";
  /**
   * Also without a carrier segment; the product group is a path segment here.
   */
  String VIDS = CORE_HOST + "/vids/{product_group}.json";

  /**
   * Retrofit leaves out a query whose value is null, so unknown device fields are simply not sent.
   */
  @GET(CLIENT_CONFIG)
  Single<JsonObject> getClientConfig(@Query("device_name") String deviceName, @Query("network_type") String networkType,
      @Query("device_id") String deviceId, @Query("platform") String platform, @Query("os_version") String osVersion,
      @Query("model") String model, @Query("device_model") String deviceModel, @Query("locale") String locale,
      @Query("language") String language, @Query("supports_shortcuts") String supportsShortcuts,
      @Header(REQUEST_TAG) String tag);

  @GET(DICTIONARY)
  Observable<JsonObject> getStaticDictionary(@Path("dictionary_name") String dictionaryName);

  /**
   * For example, media type "movie" and template type "detail" ask for
   * /core/v5/templates/{carrierproductversion}/movie/detail.json. template_version is an int, so
   * it is always sent.
   */
  @GET(TEMPLATE)
  Single<TemplateResponse> getTemplate(@Path("media_type") String mediaType, @Path("template_type") String templateType,
      @Query("device_name") String deviceName, @Query("app_version") String appVersion, @Query("device_type") String deviceType,
      @Query("locale") String locale, @Query("device_model") String deviceModel, @Query("os_version") String osVersion,
      @Query("session_id") String sessionId, @Query("secure") String secure, @Query("template_version") int templateVersion,
      @Header(REQUEST_TAG) String tag);

  /**
   * Sends brand as the last query value.
   */
  @GET(REMOTE_LOGGING_CONFIG)
  Observable<RemoteLoggingConfigData> getRemoteLoggingConfig(@Query("device_type") String deviceType, @Query("app_version") String appVersion,
      @Query("platform") String platform, @Query("locale") String locale, @Query("region") String region, @Query("brand") String brand);

  /**
   * Same path as getRemoteLoggingConfig, but sends partner_id where the other sends brand.
   */
  @GET(REMOTE_LOGGING_CONFIG)
  Observable<RemoteLoggingConfigData> getRemoteLoggingConfigWithPartnerId(@Query("device_type") String deviceType, @Query("app_version") String appVersion,
      @Query("platform") String platform, @Query("locale") String locale, @Query("region") String region, @Query("partner_id") String partnerId);

  @GET(PCD_FAIL_OPEN)
  Single<JsonObject> getPcdFailOpen(@Query("device_name") String deviceName, @Query("device_id") String deviceId,
      @Query("platform") String platform, @Query("os_version") String osVersion, @Query("device_model") String deviceModel,
      @Query("locale") String locale, @Query("language") String language);

  /**
   * The only argument is the Authorization header value.
   */
  @GET(CURRENT_PROFILE)
  Single<Profile> getCurrentProfile(@Header("Authorization") String accessToken);

  /**
   * GET and the POST below share one path; only the method and the body differ.
   */
  @GET(PROFILES)
  Single<ProfileListResponse> getListOfProfiles(@Header("Authorization") String accessToken, @Path("profile_id") String profileId);

  @POST(PROFILES)
  Single<Profile> addNewProfile(@Header("Authorization") String accessToken, @Path("profile_id") String profileId, @Body AddProfilePostData profile);

  /**
   * profile_id and target_profile_id are bound separately, and passing the same id for both is
   * allowed.
   */
  @PUT(PROFILE)
  Single<Profile> updateProfile(@Header("Authorization") String accessToken, @Path("profile_id") String profileId,
      @Path("target_profile_id") String targetProfileId, @Body Profile profile);

  /**
   * Completes with no body, or fails with the HTTP error.
   */
  @DELETE(PROFILE)
  Completable deleteProfile(@Header("Authorization") String accessToken, @Path("profile_id") String profileId,
      @Path("target_profile_id") String targetProfileId);

  /**
   * A null name leaves out the query, so only one query shape is sent per call.
   */
  @GET(PROFILE_SETTINGS)
  Observable<ProfileSettings> getProfileSettings(@Path("profile_id") String profileId, @Header("Authorization") String accessToken,
      @Query("name") String settingName);

  /**
   * Void means the response body is not converted into any type.
   */
  @PUT(PROFILE_SETTINGS)
  Observable<Void> updateProfileSettings(@Path("profile_id") String profileId, @Header("Authorization") String accessToken,
      @Body ProfileSettings settings);

  @POST(DEVICES)
  Single<DeviceRegisterResponse> registerDevice(@Header(REQUEST_TAG) String tag, @Header("Authorization") String authToken,
      @Body Device device, @Path("profile_id") String profileId);

  /**
   * The device id is sent as a query value here, but checkDeviceStatus sends it as a path segment.
   */
  @DELETE(DEVICES)
  Completable deregisterDevice(@Header("Authorization") String authToken, @Path("profile_id") String profileId,
      @Query("native_device_id") String nativeDeviceId);

  @GET(DEVICE_STATUS)
  Single<DeviceStatus> checkDeviceStatus(@Header("Authorization") String authToken, @Path("profile_id") String profileId,
      @Path("native_device_id") String nativeDeviceId);

  /**
   * Takes no Authorization argument; the account and profile ids are both path segments.
   */
  @PUT(PARENTAL_CONTROL)
  Completable updateParentalControl(@Path("account_id") String accountId, @Path("profile_id") String profileId,
      @Body ParentalControl parentalControl);

  /**
   * Sends two headers, x-access-token and Authorization, from separate arguments.
   */
  @PUT(ACCOUNT_PIN)
  Observable<Void> updateAccountPin(@Header("x-access-token") String accessToken, @Header("Authorization") String authToken,
      @Body UpdatePinPostData pin);

  /**
   * offset is a String, so paging values are sent exactly as the caller formats them.
   */
  @GET(PURCHASED)
  Single<PurchasedResponse> getPurchased(@Path("account_id") String accountId, @Path("profile_id") String profileId,
      @Query("purchase_type") String purchaseType, @Query("offer_ids") String offerIds, @Query("status") String status,
      @Query("offset") String offset);

  /**
   * The only call that returns an Observable of a typed body together with a request tag.
   */
  @GET(OFFER_DETAILS)
  Observable<OfferDetailsResponse> getOfferDetailsObservable(@Query("offer_ids") String offerIds, @Header(REQUEST_TAG) String tag);

  /**
   * offset and length are ints, so both are always sent.
   */
  @GET(OTT_PROVIDERS)
  Single<OttProviderResponse> getOttProviders(@Query("provider_type") String providerType, @Query("offset") int offset,
      @Query("length") int length);

  @GET(OTT_PLAYBACK_INSTRUCTIONS)
  Single<OTTInstructions> getPlaybackInstructions();

  /**
   * Nine query values, each left out when it is null.
   */
  @GET(APP_UPGRADE)
  Single<UpgradeCheck> checkForAppUpgrade(@Query("app_version") String appVersion, @Query("locale") String locale,
      @Query("device_model") String deviceModel, @Query("os_version") String osVersion, @Query("platform") String platform,
      @Query("device_type") String deviceType, @Query("manufacturer") String manufacturer, @Query("brand") String brand,
      @Query("language") String language);

  @GET(APP_VERSION_UPGRADE)
  Single<UpgradeCheck> checkForAppVersionUpgrade(@Query("product_group") String productGroup, @Query("app_version") String appVersion,
      @Query("locale") String locale, @Query("device_model") String deviceModel, @Query("os_version") String osVersion,
      @Query("platform") String platform, @Query("device_type") String deviceType, @Query("manufacturer") String manufacturer,
      @Query("brand") String brand, @Query("language") String language);

  /**
   * Returns the whole list in one Single.
   */
  @GET(VIDS)
  Single<List<Vid>> getVidsForProductGroup(@Path("product_group") String productGroup);
}
