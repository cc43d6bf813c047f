/*
 * Answers, as a Single, whether a channel has any applicable blackout in a time range. It reads
 * the channel's call-sign metadata and the user's zip code and queries the range API for that
 * window and device type label. It then reduces the returned policies to one boolean. A missing
 * zip code or a failed request both resolve to false rather than an error.
 */
package com.symerex.client.connect.core.media.blackout

import app.di.DependencyComponent

import android.annotation.SuppressLint
import app.helpers.CommonUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.util.StringUtils
import com.symerex.platform.core.rest.BlackoutServicePoliciesApi
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * This class provides API to check if provided [EpgChannel] is blacked out.
 * It does so by asking [BlackoutServicePoliciesApi.getBlackoutPoliciesForRange] to return
 * the blackout policies for a time range and then filtering those policies to ones that affect provided [EpgChannel].
 */
@SuppressLint("SimpleDateFormat")
class BlackoutChecker {
    val zipcodeProvider = (AppManager.dependencies as DependencyComponent).profileManager
    val blackoutApi: BlackoutServicePoliciesApi = (AppManager.dependencies as DependencyComponent).restConnectorProvider.get()
            .getNewService(BlackoutServicePoliciesApi::class.java)
    val deviceType = AppManager.getDeviceTypeLabel()
    /**
     * SimpleDateFormat is not thread-safe; the shared lazy instance is used only inside the
     * synchronized formatIso8601.
     */
    val iso8601Format by lazy {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
    }
    val logger = EventLogger.getInstance()

    /**
     * Start and end are in seconds and are converted to milliseconds before formatting.
     */
    fun isBlackedOut(channel: EpgChannel, startTimeSec: Long, endTimeSec: Long): Single<Boolean> {
        val endBlackoutApiCaes = ContentDataUtils.getMetaDataValue("em_call_sign_ssi", channel.extendedMetadata)
        val payload = zipcodeProvider.userZipCode
        // With no zip code the API is never called.
        if (payload.isEmpty()) {
            logger.logError(TAG, "Can't request Blackout Range API as zipcode is empty")
            return Single.just(false)
        }
        logger.logDebug(TAG, "Requesting blackouts via Range API. StartTimeSec: $startTimeSec" + ", endTimeSec: $endTimeSec" + ", channel: ${CommonUtils.describeChannel(channel)}" + ", zip code: $payload" + ", device type: $deviceType")
        // The API's observable is bridged to RxJava 3 and runs on the io scheduler.
        return RxJavaInterop.toV3Observable(blackoutApi.getBlackoutPoliciesForRange(endBlackoutApiCaes, formatIso8601(startTimeSec * 1000),
                                                                                  formatIso8601(endTimeSec * 1000), payload, deviceType))
                .subscribeOn(Schedulers.io())
                .map { blackoutPolicies ->
                    for (blackoutPolicy in blackoutPolicies) {
                        // A policy applies when it lists no device types or when its device types
                        // contain this device's label.
                        if (StringUtils.isEmpty(blackoutPolicy.getDeviceTypes()) || blackoutPolicy.getDeviceTypes().contains(deviceType)) {
                            if (blackoutPolicy.getActions()?.getContent() != channel.mediaId) {
                                // The first applicable policy whose action maps to a type other
                                // than NONE ends the loop with true. An empty or non-matching list
                                // yields false.
                                val blackoutType = BlackoutUtil.getBlackoutTypeFromActionUri(blackoutPolicy.getActions()?.getContent())
                                if (blackoutType != Blackout.Type.NONE) {
                                    return@map true
                                }
                            }
                        }
                    }
                    false
                }
                .onErrorReturn { error: Throwable ->
                    logger.logError(TAG, "Range API request failed: $error. Marking program as NOT blacked out...")
                    false
                }
                .doOnNext { result: Boolean -> logger.logDebug(TAG, "Range API result: $result. Channel: ${CommonUtils.describeChannel(channel)}") }
                .singleOrError()
    }

    @Synchronized
    private fun formatIso8601(millis: Long) : String {
        val date = Date(millis)
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        cal.time = date
        // reset seconds and milliseconds
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return iso8601Format.format(cal.time)
    }

    companion object {
        private const val TAG = "a"
    }
}
