/*
 * Gathers stateless display helpers and one playback check in a single class. The check reads the
 * presentation displays when checkAllowed is called, not when the returned Observable is
 * subscribed, and emits that one answer. The companion helpers share the private airDate and
 * format steps, so every air date and year follows the same positive-or-null rule and goes through
 * the same GMT formatter. The instance methods turn a Carousel into its section name, its
 * data-source test and the PCDCarouselData row, using empty strings when the carousel is null.
 */
package app.helpers

import android.content.Context
import android.hardware.display.DisplayManager
import androidx.leanback.widget.ArrayObjectAdapter
import bratera.PlaybackCheck
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import io.reactivex.rxjava3.core.Observable
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import app.tv.ui.NullPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.pcd.PCDCarouselData
import com.symerex.client.rest.data.Carousel
import com.symerex.client.util.TimeUtils
import com.symerex.client.vending.VendingManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Air dates, run times and channel numbers as shown on content, and the offers the account owns.
 * As a playback check (priority 14), it holds back playback on a phone or tablet while a
 * presentation display (HDMI out, screen casting) is connected, as the player does once it plays.
 */
open class AirDateCalculator : PlaybackCheck {

    /**
     * The priority is a fixed value and never varies with the device.
     */
    override fun getPriority(): Int = 14

    override fun checkAllowed(): Observable<Boolean> {
        EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "External display check")
        // The context comes from AppManager rather than from a parameter. Only displays in the
        // presentation category are counted, so the built-in screen never counts.
        val displays = (AppManager.getAppContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
            .getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)
        // A TV device always passes. Any other device passes only when no presentation display is
        // connected: a phone with one cast display gets false, and one with none gets true.
        return Observable.just(AppManager.isTvDevice || displays.isEmpty())
    }

    /**
     * There is no fallback: this always emits false.
     */
    override fun checkFallback(): Observable<Boolean> = Observable.just(false)

    override fun isRequired(): Boolean = false

    companion object {
        /** The day pattern of air dates. */
        const val AIR_DATE_PATTERN = "M/d/yy"

        /**
         * The date a content first aired: the original air date, or, when it has none, the start
         * of availability. Both are in seconds; the day is read in GMT so it does not shift with
         * the device time zone. Null when neither date is set.
         */
        @JvmStatic
        fun formatAirDate(originalAirDate: Long, startOfAvailability: Long): String? =
            format(airDate(originalAirDate, startOfAvailability), AIR_DATE_PATTERN)

        /** As [formatAirDate], for tile dates. */
        @JvmStatic
        fun formatTileAirDate(originalAirDate: Long, startOfAvailability: Long): String? =
            formatAirDate(originalAirDate, startOfAvailability)

        /** The year of the air date, or null when there is none. */
        @JvmStatic
        fun formatYear(originalAirDate: Long, startOfAvailability: Long): String? =
            format(airDate(originalAirDate, startOfAvailability), "yyyy")

        /** A run time in seconds as "1h 30m", "2h" or "45m"; null when not positive. */
        @JvmStatic
        fun formatDuration(seconds: Long): String? {
            // Zero and negative run times both give null.
            if (seconds <= 0) return null
            // Integer division drops leftover seconds: 5400 gives 1 hour and 30 minutes, while
            // 3599 gives 0 hours and 59 minutes.
            val hours = seconds / 3600
            val minutes = seconds % 3600 / 60
            // A zero part is left out: 7200 gives "2h" and 2700 gives "45m". A value of 30 gives
            // "0m", because hours is 0 and the first branch wins.
            return when {
                hours == 0L -> "${minutes}m"
                minutes == 0L -> "${hours}h"
                else -> "${hours}h ${minutes}m"
            }
        }

        /**
         * The original air date wins only when it is positive. A value of 0 or below falls back to
         * the start of availability; if that is 0 as well, format returns null.
         */
        private fun airDate(originalAirDate: Long, startOfAvailability: Long): Long =
            if (originalAirDate > 0) originalAirDate else startOfAvailability

        /**
         * A non-positive time means there is no date, so formatAirDate, formatTileAirDate and
         * formatYear all return null for it.
         */
        private fun format(seconds: Long, pattern: String): String? {
            if (seconds <= 0) return null
            // A new formatter is built on each call because SimpleDateFormat keeps mutable state
            // and must not be shared across threads. Locale.US makes the output independent of the
            // device locale.
            val format = SimpleDateFormat(pattern, Locale.US)
            format.timeZone = TimeZone.getTimeZone("GMT")
            // Multiplying seconds by 1000 gives the milliseconds Date expects. For example, 86400
            // reads as the day after the epoch day in every device time zone, because the
            // formatter uses GMT.
            return format.format(Date(seconds * 1000))
        }

        /** The channel number to show, or "" for a channel without one. */
        @JvmStatic
        fun getChannelNumber(channel: EpgChannel): String =
            if (channel.channelNumber < 0) "" else channel.channelNumber.toString()

        /**
         * This gives the same result as getChannelNumber: a negative number gives "", while 0 and
         * above print as digits, so channel 0 still shows "0".
         */
        @JvmStatic
        fun formatChannelNumber(channel: EpgChannel): String = getChannelNumber(channel)

        /** The ids of the offers the account has purchased or prepaid. */
        @JvmStatic
        fun getOfferIds(): List<String> = VendingManager.getInstance().purchasedOfferIds

        /** Providers are filtered by offer id, so the subscribed providers are the owned offers. */
        @JvmStatic
        fun getSubscribedProviderIds(): List<String> = getOfferIds()

        /** The air date searches ask for: now, in seconds, so only what has aired is found. */
        @JvmStatic
        fun currentAirDate(): String = TimeUtils.nowSeconds().toString()

        /** The search context of upcoming-episode searches: what can be recorded. */
        @JvmStatic
        fun getSearchContext(): String = "recording"

        /** The two hosts the REST endpoints are built on, the plain one first. */
        @JvmStatic
        fun buildEndpoints(host: String?, secureHost: String?): Pair<String?, String?> = Pair(host, secureHost)

        /** A row of [items], each shown by [presenter]. */
        @JvmStatic
        fun createContentRow(items: List<*>, presenter: Presenter): ListRow =
            ListRow(ArrayObjectAdapter(presenter).apply { addAll(0, items) })

        /** A film's related titles as the row its details draw (MovieDetailsFragment's NullPresenter rows). */
        @JvmStatic
        fun buildRow(items: List<*>, presenter: Presenter): ListRow =
            NullPresenter(null, ArrayObjectAdapter(presenter).apply { addAll(0, items) })

        /** The device time zone id, e.g. "America/Chicago". */
        @JvmStatic
        fun getTimezone(): String = TimeZone.getDefault().id

        /**
         * Throws NullPointerException with a fixed message when the value is null, and otherwise
         * returns it as non-null. checkNotNull and register below do exactly the same.
         */
        @JvmStatic
        fun <T> requireNonNull(value: T?): T = value ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")

        @JvmStatic
        fun <T> checkNotNull(value: T?): T = requireNonNull(value)

        @JvmStatic
        fun <T> register(value: T?): T = requireNonNull(value)
    }

    /** A PCD carousel's section name: its title, else its name. */
    fun getSectionName(carousel: Carousel): String = carousel.title.ifEmpty { carousel.name }

    /** Whether the app loads the carousel's content itself (an "app:" data source path). */
    fun isAppDataSource(carousel: Carousel): Boolean = carousel.path.startsWith("app:")

    /** The row data of a PCD carousel: its name, title and path with the content loaded for it. */
    fun createCarouselData(items: List<ContentData>, carousel: Carousel?): PCDCarouselData =
        PCDCarouselData(
            id = carousel?.name ?: "",
            title = carousel?.title ?: "",
            path = carousel?.path ?: "",
            contentDataList = items,
            showTitle = !carousel?.title.isNullOrEmpty(),
        )
}
