/*
 * Declares Retrofit calls under core/v5 for the devices of one account profile: add or update,
 * remove, list, get the allowed figures, and check one device's status. Each call has two
 * overloads; the second takes an x-app-options header as its first parameter and is otherwise the
 * same. The caller supplies the Authorization value and, for every call except the status check,
 * an x-symerex-sid value. Each call returns an RxJava Observable.
 */
package com.symerex.platform.core.rest;

import com.symerex.platform.core.dto.Device;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AccountManagerDeviceServiceApi {

  /**
   * The response body is not mapped to an object, so callers only learn whether the call succeeded
   * or failed.
   */
  @DELETE("core/v5/accounts/{carrierproductversion}/{profile_id}/devices.json") @Headers("Content-Type:application/json")
  Observable<Void> deregisterDevice(@Path(value = "profile_id") String profileId,
      @Header("Authorization") String _authToken, @Header("x-symerex-sid") String xSymerexSid,
      @Query("native_device_id") String nativeDeviceId);

  /**
   * Retrofit leaves a header out of the request when its value is null, so passing null for
   * x-app-options sends the same request as the overload above.
   */
  @DELETE("core/v5/accounts/{carrierproductversion}/{profile_id}/devices.json") @Headers("Content-Type:application/json")
  Observable<Void> deregisterDevice(@Header("x-app-options") String _xAppOptions,
      @Path(value = "profile_id") String profileId, @Header("Authorization") String _authToken,
      @Header("x-symerex-sid") String xSymerexSid, @Query("native_device_id") String nativeDeviceId);

  /**
   * Unlike the other calls, this one puts native_device_id in the path instead of a query and
   * sends no x-symerex-sid header.
   */
  @GET("core/v5/accounts/{carrierproductversion}/{profile_id}/devices/{native_device_id}/status.json") @Headers("Content-Type:application/json")
  Observable<Object> checkDeviceStatus(@Path(value = "profile_id") String profileId, @Path(value = "native_device_id") String nativeDeviceId,
      @Header("Authorization") String _authToken);

  @GET("core/v5/accounts/{carrierproductversion}/{profile_id}/devices/{native_device_id}/status.json") @Headers("Content-Type:application/json")
  Observable<Object> checkDeviceStatus(@Header("x-app-options") String _xAppOptions,
      @Path(value = "profile_id") String profileId, @Path(value = "native_device_id") String nativeDeviceId,
      @Header("Authorization") String _authToken);

  /**
   * Shares its path with deregisterDevice and getAllDevices; only the POST method marks it as an
   * add or update. The Device body is serialized by the Retrofit instance's converter, and the
   * reply is parsed back into a Device.
   */
  @POST("core/v5/accounts/{carrierproductversion}/{profile_id}/devices.json") @Headers("Content-Type:application/json")
  Observable<Device> addUpdateDevice(@Path(value = "profile_id") String profileId,
      @Header("Authorization") String _authToken, @Header("x-symerex-sid") String xSymerexSid,
      @Query("native_device_id") String nativeDeviceId, @Body Device device);

  @POST("core/v5/accounts/{carrierproductversion}/{profile_id}/devices.json") @Headers("Content-Type:application/json")
  Observable<Device> addUpdateDevice(@Header("x-app-options") String _xAppOptions,
      @Path(value = "profile_id") String profileId, @Header("Authorization") String _authToken,
      @Header("x-symerex-sid") String xSymerexSid, @Query("native_device_id") String nativeDeviceId, @Body Device device);

  /**
   * Because the return type is Object, the converter decides the shape of the response, and
   * callers must inspect or cast it themselves.
   */
  @GET("core/v5/accounts/{carrierproductversion}/{profile_id}/devices.json") @Headers("Content-Type:application/json")
  Observable<Object> getAllDevices(@Path(value = "profile_id") String profileId,
      @Header("Authorization") String _authToken, @Header("x-symerex-sid") String xSymerexSid,
      @Query("native_device_id") String nativeDeviceId);

  @GET("core/v5/accounts/{carrierproductversion}/{profile_id}/devices.json") @Headers("Content-Type:application/json")
  Observable<Object> getAllDevices(@Header("x-app-options") String _xAppOptions,
      @Path(value = "profile_id") String profileId, @Header("Authorization") String _authToken,
      @Header("x-symerex-sid") String xSymerexSid, @Query("native_device_id") String nativeDeviceId);

  /**
   * Takes no native_device_id query, unlike the other device calls.
   */
  @GET("core/v5/accounts/{carrierproductversion}/{profile_id}/devices/stat.json") @Headers("Content-Type:application/json")
  Observable<Object> getDevicesAllowed(@Path(value = "profile_id") String profileId,
      @Header("Authorization") String _authToken, @Header("x-symerex-sid") String xSymerexSid);

  @GET("core/v5/accounts/{carrierproductversion}/{profile_id}/devices/stat.json") @Headers("Content-Type:application/json")
  Observable<Object> getDevicesAllowed(@Header("x-app-options") String _xAppOptions,
      @Path(value = "profile_id") String profileId, @Header("Authorization") String _authToken,
      @Header("x-symerex-sid") String xSymerexSid);

}
