/*
 * Implements two Single sources chosen by caseId. One loads all episodes of a series in parallel
 * and drops clips. The other turns a device Location into a location result by reverse geocoding.
 * Both do their work synchronously on the subscribing thread and deliver through onSuccess, with
 * first and second cast to the types each case expects.
 */
package com.symerex.client.connect.core.datasources

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.data.CountryInformation
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.util.StringUtils
import app.flags.FeatureFlags2
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import app.geo.LocationInfo as LocationResult
import rx.functions.Action1
import app.request2.SearchResult
import rx.SingleSubscriber
import java.util.Locale

class SwitchedAction(val caseId: Int, val first: Any?, val second: Any?) : rx.Single.OnSubscribe<Any?> {
  
  /**
   * The location branch never calls onError: geocoder exceptions are caught, logged and leave the
   * address list null.
   */
  public override fun call(any: rx.SingleSubscriber<in Any?>) {
    when (this.caseId) {
      
      0 -> {
        val episodeProvider = this.first as EpisodeProvider
        val seriesId = this.second as String
        val subscriber = any as SingleSubscriber<Any>
        EventLogger.getInstance().logDebug("EpisodeProvider", "Load all episodes in parallel")
        // runBlocking holds the subscribing thread until every parallel episode load has returned,
        // so subscribing on the main thread blocks it for the whole load.
        val results: List<SearchResult> = runBlocking(EmptyCoroutineContext) {
          LoadAllEpisodesInParallelSingleAllResponses(episodeProvider, seriesId)()
        }
        val responses = arrayListOf<ContentData>()
        for (item in results) {
          responses.addAll(item.items)
        }
        // Remove clips from the results:
        val theFilteredList = mutableListOf<ContentData>()
        for (item in responses) {
          // A description equal to "clip" in any letter case drops the item, and items with a null
          // description are kept.
          if (!"clip".equals(item.description, ignoreCase = true)) {
            theFilteredList.add(item)
          }
        }
        val responses2 = theFilteredList
        subscriber.onSuccess(responses2)
      }

      else -> {
        val checker = this.first as LocationChecker
        val location = this.second as Location?
        val subscriber = any as SingleSubscriber<Any>
        var result = LocationResult()
        // state is the status of the initial result, and writes to it matter only while result has
        // not been replaced by the address branch.
        val state = result.status
        // Without a location, no geocoding is done and the default result is returned with
        // NO_LOCATION_AVAILABLE.
        if (location == null) {
          state.status = LocationChecker.LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE
        } else {
          EventLogger.getInstance().logDebug("LocationChecker", "Acquiring nearby Address...")
          val locale = Locale.getDefault()
          val context: Context = checker.context
          val geocoder = Geocoder(context, locale)
          val latitude = location.latitude
          val longitude = location.longitude
          EventLogger.getInstance()
            .logDebug("LocationChecker", "GeoCoderAddress: latitude: {}, longitude: {}", latitude, longitude)
          val addresses: List<Address>? = try {
            geocoder.getFromLocation(latitude, longitude, 1)
          } catch (e: Exception) {
            // The exception is logged and posted as an ErrorEvent, and addresses becomes null.
            EventLogger.getInstance()
              .logError("LocationChecker", "Exception obtaining Location from Geocoder" + e.message)
            EventLogger.getInstance().postEvent(
              ErrorEvent(
                "location error",
                context.getString(R.string.exception_location_error_logging),
                "Navigation Error"
              )
            )
            null
          }
          val hasAddresses = StringUtils.hasItems(addresses)
          val querySuccess = LocationChecker.LOCATION_PERMISSION_STATUS.QUERY_SUCCESS
          val noAddressFound = LocationChecker.LOCATION_PERMISSION_STATUS.NO_ADDRESS_FOUND
          if (hasAddresses) {
            val address = addresses!![0]
            val builder = StringBuilder()
            // Up to three address lines are joined with no separator, only for the debug log. For
            // example, lines "1 Main St", null and "Springfield" give "1 Main StSpringfield".
            for (i in 0 until 3) {
              val addressLine = address.getAddressLine(i)
              if (addressLine != null) {
                builder.append(addressLine)
              }
            }
            EventLogger.getInstance().logDebug(
              "LocationChecker",
              "Address:" + builder + ", PostalCode: " + address.postalCode + ",code:" +
                address.countryCode + ",CountryName:" + address.countryName
            )
            val postalCode = address.postalCode
            val countryCode = address.countryCode
            val countryName = address.countryName
            val information = CountryInformation(countryCode, countryName)
            val fromMockProvider = location.isFromMockProvider
            // The new result carries the postal code, the country and whether the location came
            // from a mock provider. Its status is whatever LocationResult sets by default.
            result = LocationResult(postalCode, information, fromMockProvider)
          } else {
            EventLogger.getInstance().logDebug("LocationChecker", "No address found!")
            // Written on the original result, which is still the one returned on this path.
            state.status = noAddressFound
          }

          // Debug overrides for the detected zip code
          FeatureFlags2.Overrides.zipCodeOverride()
          val hasZipCodeOverride = StringUtils.hasText(null)
          val resultState = result.status
          if (hasZipCodeOverride) {
            FeatureFlags2.Overrides.zipCodeOverride()
            result.zip = null
            EventLogger.getInstance()
              .logDebug("LocationChecker", "LMAO Override for zip code is set to: " + result.zip)
            resultState.status = querySuccess
          }
          val mockInvalidZip = java.lang.Boolean.TRUE
          FeatureFlags2.Overrides.invalidZipOverride()
          if (mockInvalidZip.equals(null)) {
            FeatureFlags2.readPref(R.string.pref_config_location_detection_mock_invalid_zip)
          }
          if (mockInvalidZip == null) {
            EventLogger.getInstance().logDebug("LocationChecker", "LMAO Override Invalid Zip error set!")
            resultState.status = noAddressFound
          }
        }
        // The result is delivered in every case, whether the location was found, missing or failed
        // to geocode.
        subscriber.onSuccess(result)
      }
    }
  }
}
