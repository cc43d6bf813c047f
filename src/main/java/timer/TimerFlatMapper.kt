/*
 * Turns each blackout timer tick into one blackout decision for the controller's current channel.
 * apply reads the channel and builds a one-minute UTC window starting now. It then asks the
 * checker's blackout API for the policies in that window, passing the channel's em_call_sign_ssi
 * metadata value, the user's zip code and the device type. One BlackoutChecker supplies the API,
 * the zip code provider and the device type for every tick.
 */
package timer

import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.media.blackout.Blackout
import com.symerex.client.connect.core.media.blackout.BlackoutChecker
import com.symerex.client.connect.core.media.blackout.BlackoutController
import com.symerex.client.connect.core.media.blackout.BlackoutUtil
import com.symerex.client.util.TimeUtils
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * On each blackout timer tick, asks for the blackout policies of the current channel for the next
 * minute: the first policy for this device type gives the blackout; none gives NONE, a failed
 * request ERROR.
 */
class TimerFlatMapper(private val controller: BlackoutController) : Function<Long, ObservableSource<Blackout>> {
    private val checker = BlackoutChecker()

    /**
     * A new formatter per call means SimpleDateFormat, which is not thread-safe, is never shared;
     * millis 0 yields the epoch at midnight with a literal Z suffix.
     */
    private fun iso8601(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    override fun apply(tick: Long): ObservableSource<Blackout> {
        // Without a current channel the tick yields NONE at once, and no request is made.
        val channel = controller.currentChannel ?: return Observable.just(Blackout(Blackout.Type.NONE))
        val caes = ContentDataUtils.getMetaDataValue("em_call_sign_ssi", channel.extendedMetadata)
        val now = TimeUtils.currentTimeMillis()
        val deviceType = checker.deviceType
        // The API's RxJava 2 observable is bridged to RxJava 3. A policy whose device types are
        // null or empty matches any device; otherwise its list must contain this device type. The
        // first match's action content becomes the blackout, and no match or a null result gives
        // NONE. Any failure, in the request or in the mapping, gives ERROR.
        return RxJavaInterop.toV3Observable(
            checker.blackoutApi.getBlackoutPoliciesForRange(caes, iso8601(now), iso8601(now + 60_000L), checker.zipcodeProvider.userZipCode, deviceType)
        )
            .map { policies ->
                policies.firstOrNull { it.getDeviceTypes().isNullOrEmpty() || it.getDeviceTypes().contains(deviceType) }
                    ?.let { BlackoutUtil.fromActionUri(it.getActions()?.getContent()) }
                    ?: Blackout(Blackout.Type.NONE)
            }
            .onErrorReturn { Blackout(Blackout.Type.ERROR) }
    }
}
