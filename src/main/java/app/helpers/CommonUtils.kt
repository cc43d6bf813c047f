/*
 * Collects stateless helpers for views, activity launches, argument checks, media header bytes,
 * colors and crash-report JSON in the companion object. It also gives the class fixed or no-op
 * implementations of several listener, loader, decoder and allocator interfaces. Most helpers
 * depend only on their arguments. The exceptions read or clear cache directories, start
 * activities, or reach the dependency graph through AppManager. The four recording-loader
 * overrides share the companion's currentLoginStatus: each compares it with the live login status,
 * stores any change and reports an illegal state once per change, then returns an empty or
 * constant result. No instance method reads instance fields, so DEFAULT, NO_OP, EMPTY and INSTANCE
 * behave identically.
 */
package app.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.details.modules.ModulePresenter
import app.di.DependencyComponent
import app.module.TemplatePresenters
import app.personalization.RecentItem
import app.personalization.RecentsRepository
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import android.animation.Animator
import io.ktor.utils.io.bits.copyTo
import io.ktor.utils.io.bits.of
import androidx.media3.common.util.Util
import com.google.common.base.Strings
import java.util.Locale
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.error2.ErrorLabel
import com.google.android.gms.common.util.concurrent.NamedThreadFactory
import com.google.android.material.resources.MaterialAttributes
import com.google.firebase.components.Component
import com.google.firebase.platforminfo.LibraryVersion
import com.symerex.client.connect.core.util.CompletionListener
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.ViewFocusTask
import com.torvatro.kmm.reta.connection.ByteDecoder
import io.reactivex.rxjava3.functions.Function
import memory.BufferAllocator
import rx.Completable
import rx.Single
import rx.internal.util.ScalarSynchronousSingle
import session.SessionListener
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Trace
import android.util.Base64
import android.util.JsonReader
import com.adobe.mobile.StaticMethods
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.symerex.client.connect.core.recording.RecordingLoader
import com.symerex.client.connect.core.recording.RecordingsResult
import io.ktor.utils.io.core.InsufficientSpaceException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import rx.Observable
import rx.internal.util.ScalarSynchronousObservable
import state.StateMarker
import strings.StringHelpers

/**
 * Small helpers the screens share: launching activities and deep links, view lookups, the layout
 * presenters of the module templates, picking the asset to play among a shared ref's assets, and
 * log descriptions of channels and notifications.
 */
open class CommonUtils : CrashReportJsonTransform.JsonObjectParser, CompletionListener, RecordingLoader,
    SessionListener, ByteDecoder, Function<Throwable, Long>, BufferAllocator {

    companion object {
        /** The login status last seen by the recording storage; null until one is seen. */
        @JvmStatic
        var currentLoginStatus: LoginStatus? = null

        const val DEFAULT_MODE = 0

        @JvmField
        val DEFAULT = CommonUtils()

        @JvmField
        val NO_OP = CommonUtils()

        @JvmField
        val EMPTY = CommonUtils()

        @JvmField
        val stateMarkerQ = StateMarker()

        @JvmField
        val stateMarkerR = StateMarker()

        @JvmField
        val stateMarkerS = StateMarker()

        @JvmField
        val stateMarkerT = StateMarker()

        @JvmField
        val stateMarkerU = StateMarker()

        @JvmField
        val INSTANCE = CommonUtils()

        /** The scheduler background timers (token refresh) subscribe on. */
        @JvmField
        val secondary: Scheduler = Schedulers.io()

        /**
         * Searches only below view. A view that is not a ViewGroup yields null even when its own
         * id matches. Children are checked in order, and findViewById on a child also matches that
         * child itself, so the first child whose subtree holds id wins.
         */
        @JvmStatic
        fun findViewByIdRecursive(view: View, id: Int): View? {
            if (view !is ViewGroup) {
                return null
            }
            for (i2 in 0 until view.childCount) {
                view.getChildAt(i2).findViewById<View>(id)?.let { return it }
            }
            return null
        }

        /** The view with [id] in [view]'s tree (the view itself included), or null. */
        @JvmStatic
        fun findChildViewById(view: View?, id: Int): View? = view?.findViewById(id)

        /** Redraws [view] on its next frame; safe to call from any thread. */
        @JvmStatic
        fun postInvalidateSafely(view: View?) {
            view?.postInvalidate()
        }

        /**
         * Sets focusability for both key navigation and touch mode, so the view can take focus
         * either way; a null view is ignored.
         */
        @JvmStatic
        fun makeFocusable(view: View?) {
            if (view == null) return
            view.isFocusable = true
            view.isFocusableInTouchMode = true
        }

        /** The name the guide's callers use for [isInRange]. */
        @JvmStatic
        fun inRange(value: Long, start: Long, end: Long): Boolean = isInRange(value, start, end)

        /**
         * Picks the assets to offer among a shared ref's assets: the on-demand one watched last,
         * the recording watched last (else the one in progress, else the latest), the episode
         * watched last, the live one (the latest start; ties by channel number), and a future
         * series or conflicting recording.
         */
        @JvmStatic
        fun pickRecentContent(sharedRefAssets: List<ContentData>): ArrayList<ContentData> {
            // Each group below adds at most one asset, in the order on-demand, recording, episode,
            // live, future. Callers can rely on that order but not on a fixed size or fixed index
            // for a group.
            val picked = ArrayList<ContentData>()
            // The watch history is the recents repository's cache. When the dependency graph or
            // the recents model is not of the expected type, the list is empty, so every group
            // falls back to its no-history choice.
            val recents: List<RecentItem> = cachedRecents()

            pickLatestRecent(ArrayList(sharedRefAssets.filter { it.isVod() }), recents)?.let { picked.add(it) }

            val recordings = sharedRefAssets.filter { it.recording != null && it.isRecording() }
            if (recordings.isNotEmpty()) {
                // Only history entries whose ref_id equals the id of one of these recordings
                // count. The newest of them then selects the recording.
                val latestRecent = latestOf(recents.filter { r -> recordings.any { it.id == r.listItem.ref_id } })
                val recording = if (latestRecent != null) {
                    recordings.firstOrNull { it.id == latestRecent.listItem.ref_id }
                } else {
                    // With no watch history, a single recording in progress is preferred;
                    // otherwise the recording with the latest start time is used.
                    val inProgress = recordings.filter { RecordingUtils.isOngoing(it.recording) }
                    // Example: of three recordings with one ongoing, the ongoing one is picked.
                    // With two ongoing, the choice falls through to the latest
                    // recording_start_time among all three, not only the ongoing ones.
                    if (inProgress.size == 1) inProgress.first()
                    else recordings.maxByOrNull { it.recording.recording_start_time }
                }
                recording?.let { picked.add(it) }
            }

            // Episodes here must be neither on demand, nor live, nor carry a recording, so none of
            // them can also be chosen by the on-demand, recording, live or future groups.
            pickLatestRecent(
                ArrayList(sharedRefAssets.filter { it.contentType == ContentData.ContentType.EPISODE && !it.isVod() && !it.isLive() && it.recording == null }),
                recents
            )?.let { picked.add(it) }

            val live = sharedRefAssets.filter { it.isLive() }
            if (live.isNotEmpty()) {
                // maxOf throws on an empty list, which the isNotEmpty guard prevents. Example:
                // start times 100, 200, 200 on channels 7 and 3 pick the channel-3 asset.
                val latestStart = live.maxOf { it.getStartTime() }
                // A missing channel number sorts as Long.MAX_VALUE, so on equal start times an
                // asset with a channel number beats one without.
                live.filter { it.getStartTime() == latestStart }
                    .minWithOrNull(compareBy<ContentData> { it.epgChannel?.channelNumber ?: Long.MAX_VALUE })
                    ?.let { picked.add(it) }
            }

            // Assets without a recording fall to the ?: false and are excluded. A future recording
            // qualifies with either a non-empty series_id or a recording_status equal to
            // "conflict" in any letter case.
            val future = sharedRefAssets.filter { content ->
                content.recording?.let {
                    RecordingUtils.isRecordingInFuture(it) &&
                        (StringUtils.isNotEmpty(it.series_id) || "conflict".equals(it.recording_status, ignoreCase = true))
                } ?: false
            }
            // Among qualifying future recordings, the one that starts last is offered.
            future.maxByOrNull { it.recording.recording_start_time }?.let { picked.add(it) }
            return picked
        }

        /**
         * The item of [list] watched last according to [recentWatchList]; the first item when none
         * of them was watched; null for an empty list.
         */
        @JvmStatic
        fun pickLatestRecent(list: ArrayList<ContentData>, recentWatchList: List<RecentItem>): ContentData? {
            if (list.isEmpty()) {
                return null
            }
            // latest's ref_id is taken from the ids in list, so whenever latest is not null,
            // firstOrNull finds a matching item.
            val latest = latestOf(recentWatchList.filter { r -> list.any { it.id == r.listItem.ref_id } })
            return if (latest != null) list.firstOrNull { it.id == latest.listItem.ref_id } else list[0]
        }

        /**
         * A null creation_time counts as 0, so entries with a time beat entries without one; on
         * equal times, maxByOrNull keeps the earlier entry.
         */
        private fun latestOf(items: List<RecentItem>): RecentItem? =
            items.maxByOrNull { it.listItem.creation_time ?: 0L }

        private fun cachedRecents(): List<RecentItem> {
            // The as? casts give null instead of throwing when the graph or model has another
            // type, which ends in an empty history.
            val model = (AppManager.dependencies as? DependencyComponent)?.getRecentsModel()
            return (model as? RecentsRepository)?.cachedRecents ?: emptyList()
        }

        @JvmStatic
        fun createErrorReport(code: Int, campaignId: String?, th: Throwable): String {
            val reportBuilder = ErrorLabel(campaignId ?: "")
            reportBuilder.code = code
            reportBuilder.applyError(th)
            return reportBuilder.label()
        }

        @JvmStatic
        fun isNotNowPlaying(notification: StatusBarNotification?): Boolean {
            return notification?.let { !"Notification.NowPlaying".equals(it.tag, true) } ?: false
        }

        @JvmStatic
        fun launchActivity(activity: Activity?, str: String) {
            launchActivityForResult(activity, str, null, -1, null)
        }

        @JvmStatic
        fun launchActivityWithFlags(activity: Activity?, str: String, vararg iArr: Int) {
            launchActivityForResult(activity, str, iArr, -1, null)
        }

        /** Opens a deep link of this app (path URL), with the given intent flags. */
        @JvmStatic
        fun openDeepLink(activity: Activity?, url: String, vararg flags: Int) {
            launchActivityForResult(activity, url, flags, -1, null)
        }

        @JvmStatic
        fun launchActivityForResult(activity: Activity?, str: String, iArr: IntArray?, i: Int, intent: Intent?) {
            launchActivityWithOptions(activity, str, iArr, i, intent, null)
        }

        @JvmStatic
        fun launchActivityWithOptions(activity: Activity?, str: String, iArr: IntArray?, i: Int, intent: Intent?, bundle: Bundle?) {
            if (activity == null) {
                throw IllegalArgumentException("You must specify an activity")
            }
            val copy = if (intent == null) Intent() else Intent(intent)
            iArr?.forEach { copy.addFlags(it) }
            copy.data = Uri.parse(str)
            startSafely(activity, copy, i, bundle)
        }

        /** Starts [intent] with [flags] added. */
        @JvmStatic
        fun startActivity(activity: Activity?, intent: Intent, vararg flags: Int) {
            if (activity == null) {
                throw IllegalArgumentException("You must specify an activity")
            }
            val copy = Intent(intent)
            flags.forEach { copy.addFlags(it) }
            startSafely(activity, copy, -1, null)
        }

        private fun startSafely(activity: Activity, intent: Intent, requestCode: Int, bundle: Bundle?) {
            // Only ActivityNotFoundException is caught and logged as a warning; other exceptions
            // thrown by the start propagate to the caller.
            try {
                if (requestCode > 0) {
                    activity.startActivityForResult(intent, requestCode, bundle)
                } else {
                    activity.startActivity(intent, bundle)
                }
            } catch (e: ActivityNotFoundException) {
                EventLogger.getInstance().logWarn("d", "ActivityNotFoundException {}", e.toString())
            }
        }

        @JvmStatic
        fun openAppOrStore(activity: Activity?, str: String?) {
            if (activity == null) {
                EventLogger.getInstance().logError("d", "You must specify an activity")
                return
            }
            if (str == null || StringUtils.isEmpty(str)) {
                EventLogger.getInstance().logError("d", "Package name for external channels app is empty")
                return
            }
            val installed = try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which the try expression turns into false; the returned info itself is not used.
                activity.packageManager.getPackageInfo(str, 1)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            if (installed) {
                // An installed package that offers no launch intent ends here silently, with
                // nothing logged.
                val launch = activity.packageManager.getLaunchIntentForPackage(str) ?: return
                // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task rather than on this
                // app's back stack.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    activity.startActivity(launch)
                } catch (e: ActivityNotFoundException) {
                    EventLogger.getInstance().logError("Intent", "No Launch Activity found for package: $str")
                }
            } else {
                // The store app first, the web store page when no activity handles market links.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$str")))
                } catch (e: ActivityNotFoundException) {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$str")))
                    } catch (e2: ActivityNotFoundException) {
                        EventLogger.getInstance().logError("Intent", "No activity found to open Playstore for package $str Exception: $e2")
                    }
                }
            }
        }

        /** The grid presenter of a module template name (its layout resource is the span count). */
        @JvmStatic
        fun createLayoutTemplate(str: String): ModulePresenter<Any?, RecyclerView.ViewHolder> = TemplatePresenters.grid(str)

        /** The row presenter of a tile list template name. */
        @JvmStatic
        fun createLayoutItem(str: String): ModulePresenter<Any?, RecyclerView.ViewHolder> = TemplatePresenters.row(str)

        @JvmStatic
        fun describeNotification(notification: StatusBarNotification): String {
            // Title and text come from the notification extras, with empty strings when they are
            // missing.
            val extras = notification.notification.extras
            return "Notification: ${notification.id} ${extras.getString("android.title", "")} " +
                "${extras.getString("android.text", "")} Origin Package: ${notification.packageName}" +
                "Time Posted: ${notification.postTime} Ongoing? ${notification.isOngoing} " +
                "isClearable? ${notification.isClearable}"
        }

        /** [channelToString] of [channel], "null" for none: the blackout logs' channel. */
        @JvmStatic
        fun describeChannel(channel: EpgChannel?): String = channel?.let { channelToString(it) } ?: "null"

        @JvmField
        val typeCodes: IntArray = intArrayOf(
            1769172845, 1769172786, 1769172787, 1769172788, 1769172789, 1769172790, 1769172793,
            1635148593, 1752589105, 1751479857, 1635135537, 1836069937, 1836069938, 862401121,
            862401122, 862417462, 862417718, 862414134, 862414646, 1295275552, 1295270176,
            1714714144, 1801741417, 1295275600, 1903435808, 1297305174, 1684175153, 1769172332,
            1885955686
        )

        @JvmStatic
        fun bytesToLatin1String(bArr: ByteArray): String {
            val sb = StringBuilder()
            for (element in bArr) {
                sb.append((element.toInt() and 65535).toChar())
            }
            return sb.toString()
        }

        fun skipFourBytes(inputStream: InputStream) {
            // Each read result is ignored, including -1 at the end of the stream.
            var i2 = 0
            while (i2 < 4) {
                inputStream.read()
                i2++
            }
        }

        @JvmStatic
        fun computeDuration(b: Byte, b2: Byte): Long {
            val toInt = (b.toInt() and 255) and 3
            val toInt2 = if (toInt == 0) 1 else if (toInt == 1 || toInt == 2) 2 else b2.toInt() and 63
            val toInt3 = (b.toInt() and 255) shr 3
            val i3 = toInt3 and 3
            val toLong: Long = if (toInt3 >= 16) (2500 shl i3).toLong() else if (toInt3 >= 12) (10000 shl (i3 and 1)).toLong() else if (i3 == 3) 60000.toLong() else (10000 shl i3).toLong()
            return toInt2.toLong() * toLong
        }

        @JvmStatic
        fun buildJsonPath(i: Int, iArr: IntArray, strArr: Array<String?>, iArr2: IntArray): String {
            val sb = StringBuilder("$")
            for (i4 in 0 until i) {
                val i5 = iArr[i4]
                if (i5 != 1 && i5 != 2) {
                    if (i5 == 3 || i5 == 4 || i5 == 5) {
                        sb.append('.')
                        val str = strArr[i4]
                        if (str != null) {
                            sb.append(str)
                        }
                    }
                } else {
                    sb.append('[')
                    sb.append(iArr2[i4])
                    sb.append(']')
                }
            }
            return sb.toString()
        }

        fun readVp8Dimensions(inputStream: InputStream): Pair<Int, Int>? {
            // Skips 7 bytes to reach the three start-code bytes; the return value of skip is not
            // checked.
            inputStream.skip(7)
            val first = inputStream.read() and 255
            val second = inputStream.read() and 255
            val third = inputStream.read() and 255
            // VP8 key frame start code
            return if (first == 157 && second == 1 && third == 42) {
                // Both sizes are little-endian 16-bit values with no bits masked off. Example:
                // width bytes 0x80, 0x02 give 640, and height bytes 0xE0, 0x01 give 480.
                val width = (inputStream.read() and 255) or ((inputStream.read() and 255) shl 8)
                val low = inputStream.read() and 255
                val height = ((inputStream.read() and 255) shl 8) or low
                Pair(width, height)
            } else {
                null
            }
        }

        fun readVp8lDimensions(inputStream: InputStream): Pair<Int, Int>? {
            // After four skipped bytes and one signature byte, four bytes pack width minus 1 and
            // height minus 1 as 14-bit fields.
            skipFourBytes(inputStream)
            // VP8L signature byte
            if ((inputStream.read() and 255) != 47) {
                return null
            }
            val read = inputStream.read() and 255
            val read2 = inputStream.read() and 255
            val read3 = inputStream.read() and 255
            val read4 = inputStream.read() and 255
            // Example: bytes 0x3F, 0xC0, 0x0B, 0x00 give width 63 + 1 = 64 and height (11 shl 2 or
            // 3) + 1 = 48.
            val width = (read or ((read2 and 63) shl 8)) + 1
            val height = (((read4 and 15) shl 10) or (read3 shl 2) or ((read2 and 192) shr 6)) + 1
            return Pair(width, height)
        }

        @JvmStatic
        fun matchesBytes(str: String, bArr: ByteArray): Boolean {
            // Unequal lengths fail at once. Otherwise each char's code is cut to a byte before
            // comparing, so "RIFF" matches the bytes 82, 73, 70, 70.
            return if (bArr.size != str.length) {
                false
            } else {
                bArr.indices.none { str[it].code.toByte() != bArr[it] }
            }
        }

        @JvmStatic
        fun mimeToTrackCode(mimeType: String?): Int {
            if (mimeType == null) {
                return -1
            }
            val str = when (mimeType) {
                "audio/x-flac" -> "audio/flac"
                "audio/x-wav" -> "audio/wav"
                "audio/mp3" -> "audio/mpeg"
                else -> mimeType
            }
            return when (str) {
                "audio/eac3-joc", "audio/ac3", "audio/eac3" -> 0
                "audio/ac4" -> 1
                "audio/amr-wb", "audio/amr", "audio/3gpp" -> 3
                "audio/flac" -> 4
                "video/x-flv" -> 5
                "video/webm", "audio/x-matroska", "application/webm", "audio/webm", "video/x-matroska" -> 6
                "audio/mpeg" -> 7
                "application/mp4", "audio/mp4", "video/mp4" -> 8
                "audio/ogg" -> 9
                "video/mp2p" -> 10
                "video/mp2t" -> 11
                "audio/wav" -> 12
                "text/vtt" -> 13
                "image/jpeg" -> 14
                "audio/midi" -> 15
                "video/x-msvideo" -> 16
                else -> -1
            }
        }

        @JvmStatic
        fun interleave(first: String, second: String): String {
            val difference = first.length - second.length
            if (difference < 0 || difference > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val builder = StringBuilder(second.length + first.length)
            for (i in 0 until first.length) {
                builder.append(first[i])
                if (second.length > i) {
                    builder.append(second[i])
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun concatArrays(first: Array<Any?>, vararg others: Array<Any?>): Array<Any?> {
            var length = first.size
            for (array in others) {
                length += array.size
            }
            val result = Arrays.copyOf(first, length)
            var offset = first.size
            for (array in others) {
                System.arraycopy(array, 0, result, offset, array.size)
                offset += array.size
            }
            return result
        }

        /** Distance from the given point to the farthest corner of a [width] x [height] rectangle. */
        @JvmStatic
        fun farthestCornerDistance(x: Float, y: Float, width: Float, height: Float): Float {
            val dx0 = (0.0f - x).toDouble()
            val dy0 = (0.0f - y).toDouble()
            var max = Math.hypot(dx0, dy0).toFloat()
            val dx1 = (width - x).toDouble()
            val topRight = Math.hypot(dx1, dy0).toFloat()
            val dy1 = (height - y).toDouble()
            val bottomRight = Math.hypot(dx1, dy1).toFloat()
            val bottomLeft = Math.hypot(dx0, dy1).toFloat()
            if (!(max > topRight) || !(max > bottomRight) || !(max > bottomLeft)) {
                max = if (topRight > bottomRight && topRight > bottomLeft) {
                    topRight
                } else if (bottomRight > bottomLeft) {
                    bottomRight
                } else {
                    bottomLeft
                }
            }
            return max
        }

        @JvmStatic
        fun areEqual(first: Any?, second: Any?): Boolean {
            return first === second || (first != null && first.equals(second))
        }

        fun appendElement(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
            // A transform, when given, decides the text. Otherwise CharSequence and null are
            // appended directly (null as "null"), a Char is appended as a single char, and
            // anything else uses toString.
            if (transform != null) {
                (builder as Appendable).append(transform(element))
            } else if (element == null || element is CharSequence) {
                (builder as Appendable).append(element as CharSequence?)
            } else if (element is Char) {
                (builder as Appendable).append(element)
            } else {
                (builder as Appendable).append(element.toString())
            }
        }

        @JvmStatic
        fun retryModeForStatus(statusCode: Int): Int {
            if (statusCode >= 200 && statusCode <= 299) {
                return 0
            }
            if (statusCode >= 300 && statusCode <= 399) {
                return 1
            }
            if (statusCode >= 400 && statusCode <= 499) {
                return 0
            }
            return 1
        }

        /** Adds a no-op animator spanning the longest animation so the set lasts that long. */
        @JvmStatic
        fun playTogetherWithDuration(set: AnimatorSet, list: ArrayList<Animator>) {
            val size = list.size
            var totalDuration = 0L
            for (i in 0 until size) {
                val animator = list[i]
                val startDelay = animator.startDelay
                // The set's length is the longest delay plus duration. Example: a 200 ms delay
                // with a 400 ms duration and a 500 ms animation with no delay give 600.
                totalDuration = Math.max(totalDuration, animator.duration + startDelay)
            }
            val animator: Animator = ValueAnimator.ofInt(0, 0)
            animator.setDuration(totalDuration)
            // Inserting at index 0 changes the caller's list, so the same list passed twice gets a
            // second filler animator.
            list.add(0, animator)
            set.playTogether(list)
        }

        @JvmStatic
        fun appendObjectIdentity(o: Any?, builder: StringBuilder) {
            if (o == null) {
                builder.append("null")
            } else {
                var simpleName = o.javaClass.simpleName
                if (simpleName.length <= 0) {
                    simpleName = o.javaClass.name
                    val lastIndexOf = simpleName.lastIndexOf('.')
                    if (lastIndexOf > 0) {
                        simpleName = simpleName.substring(lastIndexOf + 1)
                    }
                }
                builder.append(simpleName)
                builder.append('{')
                builder.append(Integer.toHexString(System.identityHashCode(o)))
            }
        }

        @JvmStatic
        fun isInRange(value: Long, start: Long, end: Long): Boolean {
            return start <= value && value < end
        }

        @JvmStatic
        fun computeFadeWeights(fraction: Float, weights: FloatArray) {
            if (fraction <= 0.5f) {
                weights[0] = 1.0f - fraction * 2.0f
                weights[1] = 0.0f
            } else {
                weights[0] = 0.0f
                weights[1] = fraction * 2.0f - 1.0f
            }
        }

        @JvmStatic
        fun checkArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun nextPowerOfTwo(value: Int): Int {
            return 1 shl (32 - Integer.numberOfLeadingZeros(value - 1))
        }

        @JvmStatic
        fun checkNotNull(reference: Any?, message: String?) {
            if (reference == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun smearHash(hashCode: Int): Int {
            return (Integer.rotateLeft((hashCode * -862048943L).toInt(), 15) * 461845907L).toInt()
        }

        @JvmStatic
        fun checkParallelism(parallelism: Int) {
            if (parallelism < 1) {
                throw IllegalArgumentException(
                    StringHelpers.concat("Expected positive parallelism level, but got ", parallelism)
                )
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: androidx.media3.datasource.DataSource?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (ignored: IOException) {
                }
            }
        }

        @JvmStatic
        fun getCachedFile(str: String?): File? {
            if (str != null && str.length >= 1) {
                val cacheDir = File(StaticMethods.getCacheDirectory(), "adbdownloadcache")
                if (cacheDir.exists() || cacheDir.mkdir()) {
                    val list = cacheDir.list()
                    if (list != null && list.size >= 1) {
                        var str2: String?
                        if (str.length >= 1) {
                            try {
                                val instance = MessageDigest.getInstance("MD5")
                                instance
                                    .update(str.toByteArray(charset("UTF-8")))
                                val digest = instance.digest()
                                // Each digest byte becomes two lowercase hex digits, so 0x0A
                                // becomes "0a" and the key is always 32 chars.
                                val b2 = StringBuilder()
                                val length = digest.size
                                var i2 = 0
                                while (i2 < length) {
                                    var hexString: String =
                                        Integer.toHexString(digest[i2].toInt() and 255)
                                    while (hexString.length < 2) {
                                        hexString = "0$hexString"
                                    }
                                    b2.append(hexString)
                                    i2++
                                }
                                str2 = b2.toString()
                            } catch (e: NoSuchAlgorithmException) {
                                StaticMethods.logWarningFormat("Cached Files - unable to get md5 hash (%s)", e.message)
                                str2 = null
                            } catch (e2: UnsupportedEncodingException) {
                                StaticMethods.logWarningFormat(
                                    "Cached Files - Unsupported Encoding: UTF-8 (%s)",
                                    e2.message
                                )
                                str2 = null
                            }
                        } else {
                            str2 = null
                        }
                        for (name in list) {
                            // Names are compared without their extension, so "abc.jpg" matches the
                            // key hash "abc".
                            val substring = name.substring(0, name.lastIndexOf('.'))
                            if (substring == str2) {
                                return File(cacheDir, name)
                            }
                        }
                        return null
                    }
                    cacheDir.absolutePath
                }
            }
            return null
        }

        @JvmStatic
        fun hashDescriptor(
            descriptor: kotlinx.serialization.descriptors.SerialDescriptor,
            typeParams: Array<kotlinx.serialization.descriptors.SerialDescriptor>
        ): Int {
            val result = descriptor.serialName.hashCode() * 31 + Arrays.hashCode(typeParams)
            var remaining = descriptor.elementsCount
            var namesHash = 1
            while (remaining > 0) {
                val element = descriptor.getElementDescriptor(descriptor.elementsCount - remaining)
                remaining--
                val name: String? = element.serialName
                namesHash = namesHash * 31 + (name?.hashCode() ?: 0)
            }
            remaining = descriptor.elementsCount
            var kindsHash = 1
            while (remaining > 0) {
                val kind = descriptor.getElementDescriptor(descriptor.elementsCount - remaining).kind
                remaining--
                kindsHash = kindsHash * 31 + (kind?.hashCode() ?: 0)
            }
            return (result * 31 + namesHash) * 31 + kindsHash
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            Strings.lenientFormat(
                                "end index (%s) must not be less than start index (%s)",
                                end,
                                start
                            )
                        } else {
                            badPositionIndex(end, size, "end index")
                        }
                    } else {
                        badPositionIndex(start, size, "start index")
                    }
                )
            }
        }

        @JvmStatic
        fun checkState(expression: Boolean, template: String, arg: Any?) {
            if (!expression) {
                throw IllegalStateException(Strings.lenientFormat(template, arg))
            }
        }

        @JvmStatic
        fun clearMessageImages() {
            val dir = File(StaticMethods.getCacheDirectory(), "messageImages")
            if (!dir.exists() && !dir.mkdir()) {
                return
            }
            val files = dir.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (file in files) {
                    file.delete()
                }
            }
        }

        @JvmStatic
        fun endTraceSection() {
            if (Util.SDK_INT >= 18) {
                Trace.endSection()
            }
        }

        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return Strings.lenientFormat("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException(StringBuilder(26).append("negative size: ").append(size).toString())
            }
            return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun beginTraceSection(sectionName: String) {
            if (Util.SDK_INT >= 18) {
                Trace.beginSection(sectionName)
            }
        }

        @JvmStatic
        fun checkArgument(expression: Boolean, template: String, type: Type) {
            if (!expression) {
                throw IllegalArgumentException(Strings.lenientFormat(template, type))
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException(StringBuilder(26).append("negative size: ").append(size).toString())
                }
                message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = Strings.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun setViewTreeLifecycleOwner(view: View, owner: androidx.lifecycle.LifecycleOwner?) {
            view.setTag(com.arvigwifi.tv.platform.R.id.view_tree_lifecycle_owner, owner)
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
            }
        }

        @JvmStatic
        fun toCssRgba(color: Int): String {
            return String.format(Locale.US,
                "rgba(%d,%d,%d,%.3f)",
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                Color.alpha(color) / 255.0
            )
        }

        @JvmStatic
        fun writeFully(buffer: io.ktor.utils.io.core.Buffer, src: ByteBuffer) {
            val remaining = src.remaining()
            val writePosition = buffer.writePosition
            val space = buffer.limit - writePosition
            if (space < remaining) {
                throw InsufficientSpaceException("buffer content", remaining, space)
            }
            val destination = buffer.memory
            // Writable array-backed sources are copied through a wrapper, and src's position is
            // then moved to its limit by hand. Direct or read-only sources use put, which advances
            // src itself, so both paths leave src fully consumed.
            if (src.hasArray() && !src.isReadOnly) {
                val array = src.array()
                val offset = src.position() + src.arrayOffset()
                val length = src.remaining()
                val wrapped = ByteBuffer.wrap(array, offset, length).slice().order(ByteOrder.BIG_ENDIAN)
                io.ktor.utils.io.bits.Memory.of(wrapped).copyTo(destination, 0, length, writePosition)
                (src as Buffer).position(src.limit())
            } else {
                destination.slice(writePosition, src.remaining()).buffer.put(src)
            }
            // Commits the byte count taken before the copy, which equals the bytes written.
            buffer.commitWritten(remaining)
        }
        @JvmStatic
        fun multiplyAlpha(color: Int, alpha: Int): Int {
            return ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255)
        }

        @JvmStatic
        fun compositeWithAlpha(ratio: Float, background: Int, overlay: Int): Int {
            return ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * ratio)),
                background
            )
        }

        @JvmStatic
        fun resolveColor(context: Context, i: Int, i2: Int): Int {
            val resolve = MaterialAttributes.resolve(context, i)
            if (resolve == null) {
                return i2
            }
            val i3 = resolve.resourceId
            return if (i3 != 0) {
                ContextCompat.getColor(context, i3)
            } else {
                resolve.data
            }
        }

        @JvmStatic
        fun resolveViewColor(view: View, i: Int): Int {
            val context = view.context
            val value = MaterialAttributes.resolveOrThrow(
                view.context,
                i, view.javaClass.canonicalName
            )
            val i3 = value.resourceId
            return if (i3 != 0) ContextCompat.getColor(
                context,
                i3
            ) else value.data
        }

        @JvmStatic
        fun createIidExecutor(): ThreadPoolExecutor {
            return ThreadPoolExecutor(
                0, 1, 30L, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(),
                NamedThreadFactory("firebase-iid-executor")
            )
        }

        @JvmStatic
        fun buildService(str: String, schemes: String): Component<LibraryVersion> {
            val client = LibraryVersion.create(str, schemes)
            return Component.intoSet(client, LibraryVersion::class.java)
        }

        @JvmStatic
        fun postViewUpdate(view: View) {
            view.post(ViewFocusTask(view, 1))
        }

        @JvmStatic
        fun channelToString(channel: EpgChannel): String {
            val callSign = ContentDataUtils.getMetaDataValue("em_call_sign_ssi", channel.extendedMetadata)
            val builder = StringBuilder("[Name:")
            builder.append(channel.channelName)
            builder.append(", id: ")
            builder.append(channel.channelId, ", callSign: ", callSign, ", channelNum: ")
            return app.callbacks.StringJoiner.concat(
                builder.append(channel.channelNumber).append(", mediaId: "),
                channel.mediaId,
                "]"
            )
        }
    }

    /**
     * Does nothing on completion.
     */
    override fun onComplete() {}

    /**
     * Maps every throwable to 0.
     */
    override fun apply(it: Throwable): Long {
        return 0L
    }

    /**
     * Flag 0 is Base64.DEFAULT; invalid input makes Base64.decode throw IllegalArgumentException.
     */
    override fun decode(bs: ByteArray): ByteArray {
        return Base64.decode(bs, 0)
    }

    /**
     * The cast throws ClassCastException when the dependency graph has another type. One report is
     * made per change in login status, and the Single always emits null.
     */
    override fun getRecordingState(programId: String): Single<*> {
        val loginStatus = (AppManager.dependencies as DependencyComponent).loginController.loginStatus
        val previous = currentLoginStatus
        if (previous == null || loginStatus != previous) {
            currentLoginStatus = loginStatus
            ContentUtils.reportIllegalState("RecordingLoader not initialized.")
        }
        return ScalarSynchronousSingle.create<Any?>(null)
    }

    override fun onSessionStart() {}

    /**
     * Keeps no pool, so freed buffers are simply dropped.
     */
    override fun free(instance: ByteBuffer) {}

    /**
     * Same login check as getRecordingState, then emits a single result with two empty lists.
     */
    override fun loadRecordings(): Observable<RecordingsResult> {
        val loginStatus = (AppManager.dependencies as DependencyComponent).loginController.loginStatus
        val previous = currentLoginStatus
        if (previous == null || loginStatus != previous) {
            currentLoginStatus = loginStatus
            ContentUtils.reportIllegalState("RecordingLoader not initialized.")
        }
        val result = RecordingsResult(emptyList(), emptyList())
        return ScalarSynchronousObservable.create(result)
    }

    /**
     * Returns a new heap buffer of size bytes on every call.
     */
    override fun allocate(size: Int): ByteBuffer {
        return ByteBuffer.allocate(size)
    }

    /**
     * Reads one JSON object into a binary image record. The keys may come in any order, and
     * unknown keys are skipped.
     */
    override fun parse(reader: JsonReader): Any {
        val builder = CrashlyticsReport.Session.Event.Application.Execution.BinaryImage.builder()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "name" -> {
                    val name = reader.nextString()
                    if (name == null) {
                        throw NullPointerException("Null name")
                    }
                    builder.setName(name)
                }
                "size" -> builder.setSize(reader.nextLong())
                "uuid" -> {
                    // Flag 2 is Base64.NO_WRAP; the decoded bytes become the uuid text in UTF-8.
                    val bytes = Base64.decode(reader.nextString(), 2)
                    builder.setUuid(String(bytes, CrashlyticsReport.UTF_8))
                }
                "baseAddress" -> builder.setBaseAddress(reader.nextLong())
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return builder.build()
    }

    override fun onSessionEnd() {}

    /**
     * Same login check as getRecordingState, then always reports "not_started".
     */
    override fun getLoadState(): String {
        val loginStatus = (AppManager.dependencies as DependencyComponent).loginController.loginStatus
        val previous = currentLoginStatus
        if (previous == null || loginStatus != previous) {
            currentLoginStatus = loginStatus
            ContentUtils.reportIllegalState("RecordingLoader not initialized.")
        }
        return "not_started"
    }

    /**
     * Same login check, then returns a Completable that completes at once without loading
     * anything.
     */
    override fun refresh(): Completable {
        val loginStatus = (AppManager.dependencies as DependencyComponent).loginController.loginStatus
        val previous = currentLoginStatus
        if (previous == null || loginStatus != previous) {
            currentLoginStatus = loginStatus
            ContentUtils.reportIllegalState("RecordingLoader not initialized.")
        }
        return Completable.complete()
    }

    /**
     * Holds no cache, so there is nothing to clear.
     */
    override fun clearCache() {}
}
