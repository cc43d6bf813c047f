package app.helpers

import adapter.RowAdapter
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Trace
import android.service.notification.StatusBarNotification
import android.util.Base64
import android.util.JsonReader
import android.view.View
import android.view.ViewGroup

import app.ConnectApp
import buffers.WriteBuffer
import color.ColorHelper
import com.adobe.mobile.StaticMethods
import com.symerex.client.util.NamedThreadFactory
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentMetadata
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.models.LiveContentComparator
import com.symerex.client.connect.core.models.LiveGroupComparator
import com.symerex.client.connect.core.recording.RecordingLoader
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.RecordingsResult
import com.symerex.client.connect.core.util.ViewRunnable
import com.symerex.client.util.StringUtils
import com.nielsen.app.sdk.a0_2
import com.nielsen.app.sdk.b0_2
import com.nielsen.app.sdk.v_2
import com.torvatro.kmm.reta.connection.ByteDecoder
import compat.ContextHelper
import components.ComponentSpec
import components.InstanceFactory
import concurrent.LinkedListNode
import concurrent.LinkedSegment
import errors.ErrorMessageBuilder
import events.CompletionListener
import flat.TableBuilder
import functions.MapFunction
import io.ktor.utils.io.ByteBufferChannel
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
import kotlinx.serialization.internal.j0_2
import kotlinx.serialization.internal.k0_2
import kotlinx.serialization.internal.m1_2
import kotlinx.serialization.internal.r0_2
import kotlinx.serialization.internal.r1_2
import layouts.ButtonRowLayout
import layouts.CardRowLayout
import layouts.LandscapeGridLayout
import layouts.LandscapeRowLayout
import layouts.LogoRowLayout
import layouts.PosterRowLayout
import media.PlatformUtil
import memory.BufferAllocator
import memory.MemoryUtils
import platforminfo.LibraryVersionInfo
import platforminfo.VersionProvider
import app.personalization.RecentItem
import rows.RowLayout
import rx.Observable
import rx.internal.util.ScalarSynchronousObservable
import serializers.SerializerExtensions
import session.SessionListener
import state.StateMarker
import strings.StringHelpers
import templates.ButtonHorizontalAdapter
import templates.CardHorizontalAdapter
import templates.FullBleedAdapter
import templates.LandscapeBriefAdapter
import templates.LandscapeGridAdapter
import templates.LandscapeHorizontalAdapter
import templates.LandscapeSnapAdapter
import templates.LogoHorizontalAdapter
import templates.PosterBriefAdapter
import templates.PosterGridAdapter
import templates.PosterHorizontalAdapter
import templates.SmallLandscapeListAdapter
import text.StringBuilderUtils
import theme.AttributeResolver
import typeinfo.TypeDescriptor

open class CommonUtils : CrashReportJsonTransform.JsonObjectParser, CompletionListener, RecordingLoader,
    SessionListener, ByteDecoder, MapFunction<Throwable, Long>, BufferAllocator {

    companion object {
        @JvmField
        var lastLoginStatus: LoginStatus? = null

        const val DEFAULT_MODE = 0

        @JvmField
        val DEFAULT = CommonUtils()

        @JvmField
        val NO_OP = CommonUtils()

        @JvmField
        val EMPTY = CommonUtils()

        @JvmField
        val closedMarker = StateMarker("CLOSED")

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
        val removedTaskMarker = StateMarker("REMOVED_TASK")

        @JvmField
        val closedEmptyMarker = StateMarker("CLOSED_EMPTY")

        @JvmField
        val INSTANCE = CommonUtils()

        @JvmField
        val typeCodes: IntArray = intArrayOf(
            1769172845, 1769172786, 1769172787, 1769172788, 1769172789, 1769172790, 1769172793,
            1635148593, 1752589105, 1751479857, 1635135537, 1836069937, 1836069938, 862401121,
            862401122, 862417462, 862417718, 862414134, 862414646, 1295275552, 1295270176,
            1714714144, 1801741417, 1295275600, 1903435808, 1297305174, 1684175153, 1769172332,
            1885955686
        )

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
        fun acquireSegment(
            segment: kotlinx.coroutines.sync.e_2,
            id: Long,
            create: (Long, LinkedSegment) -> Any?
        ): Any {
            // Walks forward from the given segment until it reaches one whose id is at least the
            // target and that is not removed, creating and linking segments as needed.
            var current: LinkedSegment = segment
            // Removed segments are skipped even when their id already matches, so the result is
            // always live unless the list is closed.
            while (current.id < id || current.isRemoved()) {
                val next: Any? = LinkedListNode.nextUpdater.get(current)
                // A closed list yields the closed marker instead of a segment; callers check for
                // it with requireSegment.
                if (next === closedMarker) {
                    return closedMarker
                }
                var nextSegment = next as LinkedSegment?
                if (nextSegment == null) {
                    // The new segment takes the next id after the current one and keeps the
                    // current one as its predecessor.
                    nextSegment = create(current.id + 1L, current) as LinkedSegment
                    var linked: Boolean
                    // The compare-and-set only succeeds while next is still null, so at most one
                    // thread links a segment after the current one.
                    while (true) {
                        val updater = LinkedListNode.nextUpdater
                        if (updater.compareAndSet(current, null, nextSegment)) {
                            linked = true
                            break
                        }
                        // A non-null next means another thread won the race, so this thread's new
                        // segment is dropped.
                        if (updater.get(current) != null) {
                            linked = false
                            break
                        }
                    }
                    // Another thread linked a segment first; re-read it
                    if (!linked) {
                        continue
                    }
                    // If the current segment was marked removed while the new one was being
                    // linked, it is removed now that it has a successor.
                    if (current.isRemoved()) {
                        current.remove()
                    }
                }
                current = nextSegment
            }
            return current
        }

        @JvmStatic
        fun findViewByIdRecursive(view: View, id: Int): View? {
            if (view !is ViewGroup) {
                return null
            }
            val viewGroup = view
            val childCount = viewGroup.childCount
            for (i2 in 0 until childCount) {
                viewGroup.getChildAt(i2).findViewById<View>(id)?.let { return it }
            }
            return null
        }

        @JvmStatic
        fun pickRecentContent(sharedRefAssets: List<ContentData>): ArrayList<ContentData> {
            val arrayList = ArrayList<ContentData>()
            val recents: List<RecentItem> = AppManager.database.recentsDao().getAllRecentsDataByProfileId()
            val pickLatestRecent = pickLatestRecent(
                ArrayList(sharedRefAssets.filter { it.isVod() }),
                recents
            )
            if (pickLatestRecent != null) {
                arrayList.add(pickLatestRecent)
            }
            val arrayList2 = ArrayList<ContentData>()
            for (next in sharedRefAssets) {
                if (next.recordingData != null) {
                    if (RecordingUtils.isRecording(next)) {
                        arrayList2.add(next)
                    }
                }
            }
            val contentData: ContentData?
            if (arrayList2.isEmpty()) {
                contentData = null
            } else {
                val matchingRecents = ArrayList<RecentItem>()
                for (contentData2 in arrayList2) {
                    for (recent in recents) {
                        if (recent.item.ref_id == contentData2.refId) {
                            matchingRecents.add(recent)
                        }
                    }
                }
                // The latest recent entry wins. Every matching recent item must carry a creation
                // time, or the non-null assertion throws.
                val latestRecent = matchingRecents.maxWithOrNull { first, second ->
                    first.item.creation_time!!.compareTo(second.item.creation_time!!)
                }
                contentData = if (latestRecent != null) {
                    arrayList2.firstOrNull { item -> item.refId == latestRecent.item?.ref_id }
                } else {
                    // With no watch history, a single in-progress recording is preferred;
                    // otherwise the recording with the latest start time is used.
                    val recordings = arrayList2.filter { item -> RecordingUtils.isRecordingInProgress(item.recordingData) }
                    if (recordings.size == 1) {
                        recordings.first()
                    } else {
                        arrayList2.maxByOrNull { recording -> recording.recordingData.recording_start_time }
                    }
                }
            }
            if (contentData != null) {
                arrayList.add(contentData)
            }
            val arrayList3 = ArrayList<ContentData>()
            for (next2 in sharedRefAssets) {
                if (next2.isEpisode()) {
                    arrayList3.add(next2)
                }
            }
            val pickLatestRecent2 = pickLatestRecent(arrayList3, recents)
            if (pickLatestRecent2 != null) {
                arrayList.add(pickLatestRecent2)
            }
            val liveContent = sharedRefAssets.filter { it.isLive() }
            val contentData3: ContentData? = if (liveContent.isNotEmpty()) {
                if (liveContent.size == 1) {
                    liveContent[0]
                } else {
                    // Live items are grouped by start time. Insertion order is kept, so each group
                    // holds its items in input order.
                    val linkedHashMap = LinkedHashMap<Long, ArrayList<ContentData>>()
                    for (next3 in liveContent) {
                        val key = next3.getStartTime()
                        linkedHashMap.getOrPut(key, { ArrayList<ContentData>() }).add(next3)
                    }
                    // When all items share one start time, the comparator alone decides the pick.
                    if (linkedHashMap.size == 1) {
                        liveContent.sortedWith(LiveContentComparator<ContentData>())[0]
                    } else {
                        // Otherwise only the group with the latest start time is sorted, and its
                        // first item is taken.
                        val latest = liveContent.maxByOrNull { it.getStartTime() }
                        linkedHashMap.get(latest?.getStartTime())
                            ?.sortedWith(LiveGroupComparator<ContentData>())
                            ?.get(0)
                    }
                }
            } else {
                null
            }
            if (contentData3 != null) {
                arrayList.add(contentData3)
            }
            val validRecordingContent = sharedRefAssets.filter { content ->
                content.recordingData?.run {
                    RecordingUtils.isFutureRecording(this) &&
                        (RecordingUtils.isDalnoVik(this) || RecordingUtils.isConflicting(this))
                } ?: false
            }
            val contentData4: ContentData?
            if (validRecordingContent.isNotEmpty()) {
                contentData4 = if (validRecordingContent.size == 1) {
                    validRecordingContent[0]
                } else {
                    validRecordingContent.maxByOrNull { content -> content.recordingData.recording_start_time }
                }
            } else {
                contentData4 = null
            }
            if (contentData4 != null) {
                arrayList.add(contentData4)
            }
            return arrayList
        }

        @JvmStatic
        fun pickLatestRecent(
            list: ArrayList<ContentData>,
            recentWatchList: List<RecentItem>
        ): ContentData? {
            // An empty list returns null without looking at the history.
            if (list.isEmpty()) {
                return null
            }
            val arrayList = ArrayList<RecentItem>()
            for (next in list) {
                for (recent in recentWatchList) {
                    if (recent.item.ref_id == next.refId) {
                        arrayList.add(recent)
                    }
                }
            }
            // Every matching recent item must have a creation time, or the non-null assertion
            // throws.
            val latest = arrayList.maxWithOrNull { first, second ->
                first.item.creation_time!!.compareTo(second.item.creation_time!!)
            }
            return if (latest != null) {
                list.firstOrNull { item ->
                    item.refId == latest.item?.ref_id
                }
            } else {
                // When none of the items appears in the history, the first item in the list is
                // returned.
                list[0]
            }
        }

        @JvmStatic
        fun requireSegment(value: Any?): LinkedSegment? {
            // The closed marker is not a segment, so it must be caught before the cast below.
            if (value === closedMarker) {
                throw IllegalStateException("Does not contain segment")
            }
            return value as LinkedSegment?
        }

        @JvmStatic
        fun describeChannel(descriptor: kotlinx.serialization.descriptors.e_2): KClass<*>? {
            if (descriptor is kotlinx.serialization.descriptors.b_2) {
                return descriptor.b
            }
            return if (descriptor is m1_2) describeChannel(descriptor.a) else null
        }

        @JvmStatic
        fun resolveColor(context: Context, i: Int, i2: Int): Int {
            val resolve = AttributeResolver.resolve(context, i)
            if (resolve == null) {
                return i2
            }
            val i3 = resolve.resourceId
            return if (i3 != 0) {
                ContextHelper.getColor(context, i3)
            } else {
                resolve.data
            }
        }

        @JvmStatic
        fun resolveViewColor(view: View, i: Int): Int {
            val context = view.context
            val value = AttributeResolver.resolveOrThrow(
                view.context,
                i, view.javaClass.canonicalName
            )
            val i3 = value.resourceId
            return if (i3 != 0) ContextHelper.getColor(
                context,
                i3
            ) else value.data
        }

        @JvmStatic
        fun createErrorReport(code: Int, campaignId: String?, th: Throwable): String {
            val reportBuilder = ErrorMessageBuilder(campaignId)
            reportBuilder.code = code
            reportBuilder.setCause(th)
            return reportBuilder.build()
        }

        @JvmStatic
        fun getCachedFile(str: String?): File? {
            // Cached files are matched by the lowercase hex MD5 of the key, compared against each
            // file name with its extension stripped.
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
                                val b2 = StringBuilder()
                                val length = digest.size
                                var i2 = 0
                                while (i2 < length) {
                                    var hexString: String =
                                        Integer.toHexString(digest[i2].toInt() and 255)
                                    // Pads single-digit bytes to two hex digits so the hash is
                                    // always 32 characters long.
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
                            // A file name with no '.' makes lastIndexOf return -1, and substring
                            // then throws.
                            val substring = name.substring(0, name.lastIndexOf('.'))
                            if (substring == str2) {
                                return File(cacheDir, name)
                            }
                        }
                        return null
                    }
                    // This expression result is discarded, so an empty cache directory falls
                    // through to return null.
                    cacheDir.absolutePath
                }
            }
            return null
        }

        @JvmStatic
        fun bytesToLatin1String(bArr: ByteArray): String {
            val sb = StringBuilder()
            for (element in bArr) {
                // Masking with 65535 sign-extends bytes at or above 0x80 to chars such as 0xFF80,
                // so only bytes 0 to 127 map one to one.
                sb.append((element.toInt() and 65535).toChar())
            }
            return sb.toString()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun skipFourBytes(inputStream: InputStream) {
            var i2 = 0
            // Each read result is ignored, so hitting end of stream does not stop the loop or
            // throw.
            while (i2 < 4) {
                inputStream.read()
                i2++
            }
        }

        @JvmStatic
        fun computeDuration(b: Byte, b2: Byte): Long {
            // The low two bits of the first byte give the frame count: 0 means 1 frame, 1 or 2
            // mean 2 frames, and 3 means the count is in the low 6 bits of the second byte.
            val toInt = (b.toInt() and 255) and 3
            val toInt2 = if (toInt == 0) 1 else if (toInt == 1 || toInt == 2) 2 else b2.toInt() and 63
            // Bits 3 to 7 select the per-frame duration. For example, a value of 16 or more with
            // i3=1 gives 2500 shl 1 = 5000.
            val toInt3 = (b.toInt() and 255) shr 3
            val i3 = toInt3 and 3
            val toLong: Long = if (toInt3 >= 16) (2500 shl i3).toLong() else if (toInt3 >= 12) (10000 shl (i3 and 1)).toLong() else if (i3 == 3) 60000.toLong() else (10000 shl i3).toLong()
            // The result is the frame count times the per-frame duration. For example, 3 frames of
            // 10000 gives 30000.
            return toInt2.toLong() * toLong
        }

        @JvmStatic
        fun buildJsonPath(i: Int, iArr: IntArray, strArr: Array<String?>, iArr2: IntArray): String {
            val sb = StringBuilder("$")
            // Scope kinds 1 and 2 append an array index such as [3]. Kinds 3, 4 and 5 append a
            // dotted name, and a null name leaves only the dot.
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

        @JvmStatic
        @Throws(IOException::class)
        fun readVp8Dimensions(inputStream: InputStream): Pair<Int, Int>? {
            // Skips the 3-byte frame tag and 4 more bytes, so the next three bytes read should be
            // the key frame start code.
            inputStream.skip(7)
            val first = inputStream.read() and 255
            val second = inputStream.read() and 255
            val third = inputStream.read() and 255
            // VP8 key frame start code
            return if (first == 157 && second == 1 && third == 42) {
                // Width and height are little-endian 16-bit values. The top two scale bits are not
                // masked off.
                val width = (inputStream.read() and 255) or ((inputStream.read() and 255) shl 8)
                val low = inputStream.read() and 255
                val height = ((inputStream.read() and 255) shl 8) or low
                Pair(width, height)
            } else {
                null
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readVp8lDimensions(inputStream: InputStream): Pair<Int, Int>? {
            skipFourBytes(inputStream)
            // VP8L signature byte
            if ((inputStream.read() and 255) != 47) {
                return null
            }
            val read = inputStream.read() and 255
            val read2 = inputStream.read() and 255
            val read3 = inputStream.read() and 255
            val read4 = inputStream.read() and 255
            // The VP8L header packs a 14-bit width-1 and a 14-bit height-1. For example, bytes
            // 0x3F,0x00 give width (63|0)+1 = 64.
            val width = (read or ((read2 and 63) shl 8)) + 1
            // The height takes the top 2 bits of read2, all of read3, and the low 4 bits of read4.
            val height = (((read4 and 15) shl 10) or (read3 shl 2) or ((read2 and 192) shr 6)) + 1
            return Pair(width, height)
        }

        @JvmStatic
        fun matchesBytes(str: String, bArr: ByteArray): Boolean {
            return if (bArr.size != str.length) {
                false
            } else {
                // Compares each char truncated to its low byte, so only single-byte characters can
                // match.
                bArr.indices.none { str[it].code.toByte() != bArr[it] }
            }
        }

        @JvmStatic
        fun isNotNowPlaying(notification: StatusBarNotification?): Boolean {
            return notification?.let {
                !it.tag.equals(
                    "Notification.NowPlaying",
                    true
                )
            } ?: false
        }

        @JvmStatic
        fun launchActivity(activity: Activity?, str: String) {
            launchActivityForResult(activity, str, null, -1, null)
        }

        @JvmStatic
        fun launchActivityWithFlags(activity: Activity?, str: String, vararg iArr: Int) {
            launchActivityForResult(activity, str, iArr, -1, null)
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
            val parse = Uri.parse(str)
            // The passed intent is copied, so the caller's intent is not changed by the flags or
            // data set here.
            val intent2 = if (intent == null) Intent() else Intent(intent)
            if (iArr != null) {
                iArr.forEach { intent2.addFlags(it) }
            }
            intent2.data = parse
            try {
                // A request code of 0 or below starts the activity without asking for a result.
                if (i > 0) {
                    activity.startActivityForResult(intent2, i, bundle)
                } else {
                    activity.startActivity(intent2, bundle)
                }
            } catch (e: ActivityNotFoundException) {
                EventLogger.getInstance().logWarn(
                    "d",
                    "ActivityNotFoundException {}",
                    e.toString()
                )
            }
        }

        @JvmStatic
        fun openAppOrStore(activity: Activity?, str: String?) {
            if (activity == null) {
                EventLogger.getInstance().logError("d", "You must specify an activity")
                return
            }
            if (StringUtils.isEmpty(str)) {
                EventLogger.getInstance().logError("d", "Package name for external channels app is empty")
                return
            }
            val packageManager = activity.packageManager
            var installed = true
            try {
                // Flag value 1 is passed as the getPackageInfo flags argument. Only the exception
                // matters here: it means the package is not installed.
                packageManager.getPackageInfo(str!!, 1)
            } catch (e2: PackageManager.NameNotFoundException) {
                installed = false
            }
            if (installed) {
                val launchIntentForPackage = activity.packageManager.getLaunchIntentForPackage(str!!)
                if (launchIntentForPackage != null) {
                    launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        activity.startActivity(launchIntentForPackage)
                    } catch (e3: ActivityNotFoundException) {
                        EventLogger.getInstance().logError(
                            "Intent",
                            "No Launch Activity found for package: ".plus(str)
                        )
                    }
                }
            } else {
                // Tries the store app first and falls back to the web store page when no activity
                // can handle the market scheme.
                try {
                    activity.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("market://details?id=".plus(str))
                        )
                    )
                } catch (e4: ActivityNotFoundException) {
                    try {
                        activity.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id=".plus(str))
                            )
                        )
                    } catch (e5: ActivityNotFoundException) {
                        EventLogger.getInstance().logError(
                            "Intent",
                            "No activity found to open Playstore for package $str Exception: $e5"
                        )
                    }
                }
            }
        }

        @JvmStatic
        fun serializerFor(obj: Any?, module: kotlinx.serialization.modules.SerializersModule): kotlinx.serialization.c_2<*> {
            if (obj == null) {
                return SerializerExtensions.nullable(r1_2.a)
            }
            return if (obj is List<*>) {
                kotlinx.serialization.internal.e_2(
                    commonSerializer(obj, module)
                )
            } else if (obj is Array<*>) {
                // An array's serializer comes from its first element only. An empty array, or one
                // whose first element is null, gets a list-of-nothing serializer.
                val first = if (obj.isEmpty()) null else obj[0]
                if (first != null) {
                    serializerFor(
                        first,
                        module
                    )
                } else kotlinx.serialization.internal.e_2(r1_2.a)
            } else if (obj is Set<*>) {
                j0_2(
                    commonSerializer(obj, module),
                    1
                )
            } else if (obj is Map<*, *>) {
                r0_2(
                    commonSerializer(
                        obj.keys, module
                    ),
                    commonSerializer(
                        obj.values,
                        module
                    )
                )
            } else {
                module.getContextual(
                    obj::class
                ) ?: (CommonHelpers.serializerOrNull(obj::class)
                    ?: SerializerLookup.serializerNotFound(obj::class))
            }
        }

        @JvmStatic
        fun commonSerializer(collection: Collection<*>, serializing: kotlinx.serialization.modules.SerializersModule): kotlinx.serialization.c_2<*> {
            // Nulls are dropped before choosing the element serializer, and added back as
            // nullability afterwards.
            val elements = collection.filterNotNullTo(ArrayList<Any>())
            val arrayList = elements.map { obj ->
                serializerFor(obj, serializing)
            }
            val arrayList2 = ArrayList<kotlinx.serialization.c_2<*>>()
            val hashSet = HashSet<Any?>()
            for (next in arrayList) {
                // Serializers are deduplicated by descriptor name, so more than one distinct
                // element type is an error.
                if (hashSet.add(
                        next.a().a()
                    )
                ) {
                    arrayList2.add(next)
                }
            }
            if (arrayList2.size > 1) {
                val arrayList3 = arrayList2.map { serializer ->
                    serializer.a().a()
                }
                val message = "Serializing collections of different element types is not yet supported. Selected serializers: $arrayList3"
                throw IllegalStateException(message)
            }
            var serializer: kotlinx.serialization.c_2<*> = (arrayList2.firstOrNull() ?: r1_2.a)
            // A serializer whose descriptor is already nullable is returned as is.
            if (serializer.a().c()) {
                return serializer
            }
            if (collection.any { obj -> obj == null }) {
                serializer = SerializerExtensions.nullable(serializer)
            }
            return serializer
        }

        @JvmStatic
        fun createNielsenEvent(
            i: Int,
            str: String?,
            str2: String?,
            b0_: b0_2?,
            z_: com.nielsen.app.sdk.z_2?,
            a0_: a0_2?,
            k_: com.nielsen.app.sdk.k_2?
        ): v_2? {
            return if (str == null || str2 == null) {
                null
            } else if (str.equals(
                    "vrivideo",
                    true
                ) && str2.equals("impression", true)
            ) {
                com.nielsen.app.sdk.p_2(
                    i,
                    b0_,
                    k_
                )
            } else if (str.equals(
                    "vrivideo",
                    true
                ) && str2.equals("modcadence", true)
            ) {
                com.nielsen.app.sdk.o_2(
                    i,
                    b0_,
                    k_
                )
            } else {
                com.nielsen.app.sdk.j0_2(
                    i,
                    b0_,
                    z_,
                    a0_,
                    k_
                )
            }
        }

        @JvmStatic
        fun createLayoutTemplate(str: String): RowLayout {
            return when (str) {
                "landscape_horizontal", "landscape_horizontal_snap", "landscape_brief" -> LandscapeRowLayout()
                "poster_grid", "poster_horizontal", "poster_brief" -> PosterRowLayout()
                "logo_horizontal", "logo_grid", "logo_brief" -> LogoRowLayout()
                "card_horizontal" -> CardRowLayout()
                "button_horizontal" -> ButtonRowLayout()
                "small_landscape_list", "landscape_grid" -> LandscapeGridLayout()
                else -> LandscapeGridLayout()
            }
        }

        @JvmStatic
        fun createLayoutItem(str: String): RowAdapter<*> {
            return when (str) {
                "landscape_horizontal_snap" -> LandscapeSnapAdapter<Any>()
                "logo_horizontal" -> LogoHorizontalAdapter<Any>()
                "full_bleed" -> FullBleedAdapter<Any>()
                "poster_horizontal" -> PosterHorizontalAdapter<Any>()
                "poster_brief" -> PosterBriefAdapter<Any>()
                "small_landscape_list" -> SmallLandscapeListAdapter<Any>()
                "card_horizontal" -> CardHorizontalAdapter<Any>()
                "landscape_horizontal" -> LandscapeHorizontalAdapter<Any>()
                "button_horizontal" -> ButtonHorizontalAdapter<Any>()
                "poster_grid" -> PosterGridAdapter<Any>()
                "landscape_grid" -> LandscapeGridAdapter<Any>()
                "landscape_brief" -> LandscapeBriefAdapter<Any>()
                else -> LandscapeBriefAdapter<Any>()
            }
        }

        @JvmStatic
        fun buildService(str: String, schemes: String): ComponentSpec {
            val client = LibraryVersionInfo(str, schemes)
            val a = ComponentSpec.builder(VersionProvider::class.java)
            a.type = 1
            a.factory = InstanceFactory(client)
            return a.build()
        }

        @JvmStatic
        fun serializerForTypeInfo(serializing: kotlinx.serialization.modules.SerializersModule, typeInfo: TypeDescriptor): kotlinx.serialization.c_2<*> {
            var serializer: kotlinx.serialization.c_2<*>?
            val kotlinType = typeInfo.kotlinType
            if (kotlinType != null) {
                // A serializer is built from the full Kotlin type only when it has type arguments.
                // Otherwise the class alone is used.
                serializer = if (kotlinType.arguments.isEmpty()) {
                    null
                } else {
                    CommonHelpers.serializerForType(serializing, kotlinType)
                }
                if (serializer != null) {
                    return serializer
                }
            }
            val kClass = typeInfo.type
            serializer = serializing.getContextual(kClass)
            if (serializer != null) {
                if (kotlinType != null && kotlinType.isMarkedNullable) {
                    serializer = SerializerExtensions.nullable(serializer)
                }
            } else {
                serializer = CommonHelpers.serializerOrNull(kClass)
                    ?: SerializerLookup.serializerNotFound(kClass)
                if (kotlinType != null && kotlinType.isMarkedNullable) {
                    serializer = SerializerExtensions.nullable(serializer)
                }
            }
            return serializer
        }

        @JvmStatic
        fun hashDescriptor(
            descriptor: kotlinx.serialization.descriptors.e_2,
            typeParams: Array<kotlinx.serialization.descriptors.e_2>
        ): Int {
            // Combines the serial name, the type parameters, each element's name and each
            // element's kind with the usual 31 multiplier.
            val result = descriptor.a().hashCode() * 31 + Arrays.hashCode(typeParams)
            var remaining = descriptor.f()
            var namesHash = 1
            while (remaining > 0) {
                val element = descriptor.i(descriptor.f() - remaining)
                remaining--
                val name: String? = element.a()
                namesHash = namesHash * 31 + (name?.hashCode() ?: 0)
            }
            remaining = descriptor.f()
            var kindsHash = 1
            while (remaining > 0) {
                val kind = descriptor.i(descriptor.f() - remaining).e()
                remaining--
                kindsHash = kindsHash * 31 + (kind?.hashCode() ?: 0)
            }
            return (result * 31 + namesHash) * 31 + kindsHash
        }

        @JvmStatic
        fun describeNotification(notification: StatusBarNotification): String {
            val title = notification.notification.extras.getString("android.title", "")
            val text = notification.notification.extras.getString("android.text", "")
            val id = notification.id
            val packageName = notification.packageName
            val postTime = notification.postTime
            val isOngoing = notification.isOngoing
            val isClearable = notification.isClearable

            val builderString = StringBuilder()
            builderString.append("Notification: ")
            builderString.append(id)
            builderString.append(" ")
            builderString.append(title)
            builderString.append(" ")
            builderString.append(text)
            builderString.append(" Origin Package: ")
            builderString.append(packageName)
            builderString.append("Time Posted: ")
            builderString.append(postTime)
            builderString.append(" Ongoing? ")
            builderString.append(isOngoing)
            builderString.append(" isClearable? ")
            builderString.append(isClearable)

            return builderString.toString()
        }

        @JvmStatic
        fun createByteChannel(content: ByteArray): ByteBufferChannel {
            val b = ByteBuffer.wrap(content, 0, content.size)
            return ByteBufferChannel(b)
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
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // When several checks fail, the start index error is reported first, then the end
            // index, then the ordering error.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            CommonHelpers.format(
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
                throw IllegalStateException(CommonHelpers.format(template, arg))
            }
        }

        @JvmStatic
        fun parseUIntOrNull(s: String): UInt? {
            CommonHelpers.checkRadix(10)
            val length = s.length
            if (length == 0) {
                return null
            }
            val firstChar = s[0]
            var start: Int
            // A leading character below '0' is accepted only when it is '+' followed by at least
            // one digit.
            if (firstChar < '0') {
                start = 1
                if (length == 1 || firstChar != '+') {
                    return null
                }
            } else {
                start = 0
            }
            // 119304647 is 0xFFFFFFFF / 36, a cheap first bound. Passing it once switches to the
            // exact bound, UInt.MAX_VALUE / 10.
            var limitBeforeMul = 119304647u
            var result = 0u
            while (start < length) {
                val digit = Character.digit(s[start].code, 10)
                if (digit < 0) {
                    return null
                }
                if (result > limitBeforeMul) {
                    if (limitBeforeMul != 119304647u) {
                        return null
                    }
                    limitBeforeMul = UInt.MAX_VALUE / 10u
                    if (result > limitBeforeMul) {
                        return null
                    }
                }
                val beforeAdding = result * 10u
                result = beforeAdding + digit.toUInt()
                // Unsigned overflow
                if (result < beforeAdding) {
                    return null
                }
                start++
            }
            return result
        }

        @JvmStatic
        fun parseULongOrNull(s: String): ULong? {
            CommonHelpers.checkRadix(10)
            val length = s.length
            if (length == 0) {
                return null
            }
            val firstChar = s[0]
            var start: Int
            if (firstChar < '0') {
                if (length == 1 || firstChar != '+') {
                    return null
                }
                start = 1
            } else {
                start = 0
            }
            var result = 0uL
            // Same two-step bound as the UInt parser: ULong.MAX_VALUE / 36 first, then MAX / 10.
            var limitBeforeMul = 512409557603043100uL
            while (start < length) {
                val digit = Character.digit(s[start].code, 10)
                if (digit < 0) {
                    return null
                }
                if (result > limitBeforeMul) {
                    if (limitBeforeMul != 512409557603043100uL) {
                        return null
                    }
                    limitBeforeMul = ULong.MAX_VALUE / 10uL
                    if (result > limitBeforeMul) {
                        return null
                    }
                }
                val beforeAdding = result * 10uL
                result = beforeAdding + digit.toUInt().toULong()
                // Unsigned overflow
                if (result < beforeAdding) {
                    return null
                }
                start++
            }
            return result
        }

        @JvmStatic
        fun writeFully(buffer: WriteBuffer, src: ByteBuffer) {
            val remaining = src.remaining()
            val writePosition = buffer.writePosition
            val space = buffer.limit - writePosition
            // Throws before anything is written when the source does not fit between the write
            // position and the limit.
            if (space < remaining) {
                throw InsufficientSpaceException("buffer content", remaining, space)
            }
            val destination = buffer.memory
            // An array-backed writable source is copied directly from its array, and its position
            // is then moved to the limit by hand.
            if (src.hasArray() && !src.isReadOnly) {
                val array = src.array()
                val offset = src.position() + src.arrayOffset()
                val length = src.remaining()
                val wrapped = ByteBuffer.wrap(array, offset, length).slice().order(ByteOrder.BIG_ENDIAN)
                MemoryUtils.copyTo(wrapped, destination, 0, length, writePosition)
                (src as Buffer).position(src.limit())
            } else {
                CommonHelpers.sliceSafe(destination, writePosition, src.remaining()).put(src)
            }
            // The write position advances only after the copy has completed.
            buffer.commitWritten(remaining)
        }

        @JvmStatic
        fun multiplyAlpha(color: Int, alpha: Int): Int {
            // Scales the existing alpha. For example, alpha 200 with factor 128 gives 200*128/255
            // = 100.
            return ColorHelper.setAlpha(color, Color.alpha(color) * alpha / 255)
        }

        @JvmStatic
        fun interleave(first: String, second: String): String {
            val difference = first.length - second.length
            // The first string must be the same length as the second or exactly one character
            // longer. For example, "ace" and "bd" give "abcde".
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

        @JvmStatic
        fun createIidExecutor(): ThreadPoolExecutor {
            // No core threads and at most one worker, which exits after 30 seconds idle. Tasks run
            // one at a time, in order.
            return ThreadPoolExecutor(
                0, 1, 30L, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(),
                NamedThreadFactory("firebase-iid-executor")
            )
        }

        @JvmStatic
        fun createStruct(builder: TableBuilder, first: Long, second: Long): Int {
            // Aligns for a 16-byte struct on 8-byte boundaries. Because the builder writes
            // backwards, the long is placed first, then 4 padding bytes, then the int.
            builder.prep(8, 16)
            builder.space -= 8
            builder.buffer.putLong(builder.space, second)
            // Padding
            for (i in 0 until 4) {
                builder.space -= 1
                builder.buffer.put(builder.space, 0.toByte())
            }
            builder.space -= 4
            builder.buffer.putInt(builder.space, first.toInt())
            return builder.offset()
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
            // If the top-left corner is not strictly farthest, the largest of the other three is
            // chosen. Ties favour the later corners.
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
        fun endTraceSection() {
            // Trace sections are only available from SDK 18.
            if (PlatformUtil.SDK_INT >= 18) {
                Trace.endSection()
            }
        }

        @JvmStatic
        fun areEqual(first: Any?, second: Any?): Boolean {
            return first === second || (first != null && first.equals(second))
        }

        @JvmStatic
        fun inlinePrimitiveDescriptor(name: String, serializer: kotlinx.serialization.c_2<*>): k0_2 {
            return k0_2(name, kotlinx.serialization.internal.l0_2(serializer))
        }

        @JvmStatic
        fun isLightColor(color: Int): Boolean {
            // A zero color, fully transparent black, always counts as not light.
            if (color != 0) {
                val tempArray = ColorHelper.tempArray
                // The scratch array is reused per thread through the helper's thread-local.
                var outXyz = tempArray.get() as DoubleArray?
                if (outXyz == null) {
                    outXyz = DoubleArray(3)
                    tempArray.set(outXyz)
                }
                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)
                if (outXyz.size != 3) {
                    throw IllegalArgumentException("outXyz must have a length of 3.")
                }
                val sr = red / 255.0
                // Converts sRGB to linear light before the XYZ transform. Only Y, the luminance,
                // decides the result: above 50 of 100 counts as light.
                val r = if (sr < 0.04045) sr / 12.92 else Math.pow((sr + 0.055) / 1.055, 2.4)
                val sg = green / 255.0
                val g = if (sg < 0.04045) sg / 12.92 else Math.pow((sg + 0.055) / 1.055, 2.4)
                val sb = blue / 255.0
                val b = if (sb < 0.04045) sb / 12.92 else Math.pow((sb + 0.055) / 1.055, 2.4)
                outXyz[0] = (0.1805 * b + (0.3576 * g + 0.4124 * r)) * 100.0
                outXyz[1] = (0.0722 * b + (0.7152 * g + 0.2126 * r)) * 100.0
                val luminance = outXyz[1]
                outXyz[2] = (b * 0.9505 + (g * 0.1192 + r * 0.0193)) * 100.0
                if (luminance / 100.0 > 0.5) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        @Throws(IOException::class)
        fun appendElement(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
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
        fun compositeWithAlpha(ratio: Float, background: Int, overlay: Int): Int {
            return ColorHelper.compositeColors(
                ColorHelper.setAlpha(overlay, Math.round(Color.alpha(overlay) * ratio)),
                background
            )
        }

        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return CommonHelpers.format("%s (%s) must not be negative", desc, index)
            }
            // A negative size is a caller error and throws instead of producing a message.
            if (size < 0) {
                throw IllegalArgumentException(StringBuilder(26).append("negative size: ").append(size).toString())
            }
            return CommonHelpers.format("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun retryModeForStatus(statusCode: Int): Int {
            // 2xx and 4xx give mode 0. 3xx, 5xx and anything outside 200 to 499 give mode 1.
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

        @JvmStatic
        fun beginTraceSection(sectionName: String) {
            if (PlatformUtil.SDK_INT >= 18) {
                Trace.beginSection(sectionName)
            }
        }

        /** Adds a no-op animator spanning the longest animation so the set lasts that long. */
        @JvmStatic
        fun playTogetherWithDuration(set: AnimatorSet, list: ArrayList<Animator>) {
            val size = list.size
            var totalDuration = 0L
            for (i in 0 until size) {
                val animator = list[i]
                val startDelay = animator.startDelay
                // For example, a 100 ms delay with a 300 ms duration counts as 400.
                totalDuration = Math.max(totalDuration, animator.duration + startDelay)
            }
            // A zero-change animator whose duration equals the longest delay plus duration, so the
            // set runs at least that long.
            val animator: Animator = ValueAnimator.ofInt(0, 0)
            animator.setDuration(totalDuration)
            list.add(0, animator)
            set.playTogether(list)
        }

        @JvmStatic
        fun appendObjectIdentity(o: Any?, builder: StringBuilder) {
            if (o == null) {
                builder.append("null")
            } else {
                var simpleName = o.javaClass.simpleName
                // Anonymous classes have an empty simple name, so the last segment of the binary
                // name is used instead.
                if (simpleName.length <= 0) {
                    simpleName = o.javaClass.name
                    val lastIndexOf = simpleName.lastIndexOf('.')
                    if (lastIndexOf > 0) {
                        simpleName = simpleName.substring(lastIndexOf + 1)
                    }
                }
                builder.append(simpleName)
                builder.append('{')
                // No closing brace is appended; callers finish the text.
                builder.append(Integer.toHexString(System.identityHashCode(o)))
            }
        }

        @JvmStatic
        fun isInRange(value: Long, start: Long, end: Long): Boolean {
            // The start is inclusive and the end is exclusive.
            return start <= value && value < end
        }

        @JvmStatic
        fun computeFadeWeights(fraction: Float, weights: FloatArray) {
            // The first weight fades from 1 to 0 over the first half, and the second rises from 0
            // to 1 over the second half.
            if (fraction <= 0.5f) {
                weights[0] = 1.0f - fraction * 2.0f
                weights[1] = 0.0f
            } else {
                weights[0] = 0.0f
                weights[1] = fraction * 2.0f - 1.0f
            }
        }

        @JvmStatic
        fun postViewUpdate(view: View) {
            view.post(ViewRunnable(view, 1))
        }

        @JvmStatic
        fun checkArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun nextPowerOfTwo(value: Int): Int {
            // Rounds up to a power of two. For example, 5 gives 8 and 8 gives 8. Values of 1 or
            // below give 1 shl 0 = 1, since a shift of 32 wraps to 0.
            return 1 shl (32 - Integer.numberOfLeadingZeros(value - 1))
        }

        @JvmStatic
        fun checkArgument(expression: Boolean, template: String, type: Type) {
            if (!expression) {
                throw IllegalArgumentException(CommonHelpers.format(template, type))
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
                message = CommonHelpers.format("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = CommonHelpers.format("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun setViewTreeLifecycleOwner(view: View, owner: androidx.lifecycle.LifecycleOwner?) {
            view.setTag(com.arvigwifi.tv.platform.R.id.view_tree_lifecycle_owner, owner)
        }

        @JvmStatic
        fun checkNotNull(reference: Any?, message: String?) {
            if (reference == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun smearHash(hashCode: Int): Int {
            // Murmur3-style mixing spreads the high bits so that power-of-two tables use them.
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
        fun channelToString(channel: EpgChannel): String {
            val callSign = ContentMetadata.getString("em_call_sign_ssi", channel.metadata)
            val builder = StringBuilder("[Name:")
            builder.append(channel.name)
            builder.append(", id: ")
            StringBuilderUtils.appendAll(builder, channel.id, ", callSign: ", callSign, ", channelNum: ")
            return builder.append(channel.channelNumber).append(", mediaId: ")
                .append(channel.mediaId).append("]").toString()
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
            }
        }

        @JvmStatic
        fun toCssRgba(color: Int): String {
            // The alpha is written as a 0 to 1 fraction with three decimals. For example, 128
            // gives 0.502.
            return PlatformUtil.formatInvariant(
                "rgba(%d,%d,%d,%.3f)",
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                Color.alpha(color) / 255.0
            )
        }
    }

    override fun onComplete() {}

    override fun apply(it: Throwable): Long {
        return 0L
    }

    override fun decode(bs: ByteArray): ByteArray {
        // Flag 0 is the default Base64 mode.
        return Base64.decode(bs, 0)
    }

    /**
     * Logs only when the login status changes, so repeated calls while the status is unchanged do
     * not repeat the warning.
     */
    override fun getRecordingState(programId: String): rx.Single<*> {
        val loginStatus = (AppManager.application as ConnectApp).getUserSession().loginStatus
        val previous = lastLoginStatus
        if (previous == null || loginStatus != previous) {
            lastLoginStatus = loginStatus
            EventLogger.getInstance().logWarn("CommonUtils", "RecordingLoader not initialized.")
        }
        return rx.internal.util.ScalarSynchronousSingle<Any?>(null)
    }

    override fun onSessionStart() {}

    override fun free(instance: ByteBuffer) {}

    override fun loadRecordings(): Observable<RecordingsResult> {
        val loginStatus = (AppManager.application as ConnectApp).getUserSession().loginStatus
        val previous = lastLoginStatus
        if (previous == null || loginStatus != previous) {
            lastLoginStatus = loginStatus
            EventLogger.getInstance().logWarn("CommonUtils", "RecordingLoader not initialized.")
        }
        // Always emits a single empty result.
        val result = RecordingsResult(emptyList(), emptyList())
        return ScalarSynchronousObservable.create(result)
    }

    override fun allocate(size: Int): ByteBuffer {
        return ByteBuffer.allocate(size)
    }

    override fun parse(reader: JsonReader): Any {
        val builder = CrashlyticsReport.Session.Event.Application.Execution.BinaryImage.builder()
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, so new fields do not break parsing.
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
                    // Flag 2 decodes without line wrapping.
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

    override fun getLoadState(): String {
        val loginStatus = (AppManager.application as ConnectApp).getUserSession().loginStatus
        val previous = lastLoginStatus
        if (previous == null || loginStatus != previous) {
            lastLoginStatus = loginStatus
            EventLogger.getInstance().logWarn("CommonUtils", "RecordingLoader not initialized.")
        }
        return "not_started"
    }

    override fun refresh(): rx.Completable {
        val loginStatus = (AppManager.application as ConnectApp).getUserSession().loginStatus
        val previous = lastLoginStatus
        if (previous == null || loginStatus != previous) {
            lastLoginStatus = loginStatus
            EventLogger.getInstance().logWarn("CommonUtils", "RecordingLoader not initialized.")
        }
        return rx.Completable.c()
    }

    override fun clearCache() {}
}
