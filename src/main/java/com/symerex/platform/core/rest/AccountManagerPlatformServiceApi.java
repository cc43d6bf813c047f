/*
 * Declares Retrofit calls under platform/v5 that remove or list the devices of a profile and look
 * up profiles by email or search accounts. No call here sends an Authorization or x-symerex-sid
 * header, unlike the core/v5 device calls. Each call has an overload that adds a leading
 * x-app-options header.
 */
package com.symerex.platform.core.rest;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AccountManagerPlatformServiceApi {

  /**
   * Sends updated_by as a query parameter next to native_device_id; Retrofit leaves either one out
   * of the URL when its value is null.
   */
  @DELETE("platform/v5/accounts/{carrierproductversion}/{profile_id}/devices.json") @Headers("Content-Type:application/json")
  Observable<Void> deregisterDevice(@Path(value = "profile_id") String profileId,
      @Query("native_device_id") String nativeDeviceId, @Query("updated_by") String updatedBy);

  @DELETE("platform/v5/accounts/{carrierproductversion}/{profile_id}/devices.json") @Headers("Content-Type:application/json")
  Observable<Void> deregisterDevice(@Header("x-app-options") String _xAppOptions,
      @Path(value = "profile_id") String profileId, @Query("native_device_id") String nativeDeviceId,
      @Query("updated_by") String updatedBy);

  @GET("platform/v5/accounts/{carrierproductversion}/{profile_id}/devices.json") @Headers("Content-Type:application/json")
  Observable<Object> getAllDevices(@Path(value = "profile_id") String profileId);

  @GET("platform/v5/accounts/{carrierproductversion}/{profile_id}/devices.json") @Headers("Content-Type:application/json")
  Observable<Object> getAllDevices(@Header("x-app-options") String _xAppOptions,
      @Path(value = "profile_id") String profileId);

  /**
   * Retrofit writes the Boolean as "true" or "false"; a null value drops include_shared from the
   * query.
   */
  @GET("platform/v5/accounts/{carrierproductversion}/profiles.json") @Headers("Content-Type:application/json")
  Observable<Object> getProfilesByEmail(@Query("email") String email, @Query("include_shared") Boolean includeShared);

  @GET("platform/v5/accounts/{carrierproductversion}/profiles.json") @Headers("Content-Type:application/json")
  Observable<Object> getProfilesByEmail(@Header("x-app-options") String _xAppOptions, @Query("email") String email,
      @Query("include_shared") Boolean includeShared);

  /**
   * testAccountType is typed Object, so its toString text becomes the query value; the two
   * whitelist flags are passed as strings, not booleans.
   */
  @GET("platform/v5/accounts/{carrierproductversion}/search.json") @Headers("Content-Type:application/json")
  Observable<Object> lookupAccounts(@Query("test_account_type") Object testAccountType,
      @Query("is_loggly_whitelisted") String isLogglyWhitelisted, @Query("is_in_home_whitelisted") String isInHomeWhitelisted);

  @GET("platform/v5/accounts/{carrierproductversion}/search.json") @Headers("Content-Type:application/json")
  Observable<Object> lookupAccounts(@Header("x-app-options") String _xAppOptions, @Query("test_account_type") Object testAccountType,
      @Query("is_loggly_whitelisted") String isLogglyWhitelisted, @Query("is_in_home_whitelisted") String isInHomeWhitelisted);

}
