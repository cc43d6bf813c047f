/*
 * Gathers many unrelated single-method callbacks from media3, RxJava, dialog, animation and
 * logging interfaces into one class, where the constructor's kind value picks what each overridden
 * method does. Callers make one instance per use, and each method switches on kind or ignores it:
 * logging errors, mapping items, ranking codecs, preparing dialogs, rebuilding media3 objects from
 * Bundles, fading views, joining search hits to channels, pairing episode lists, dispatching DRM
 * analytics events and forwarding curl log lines. Besides kind, the only state is eventTime, which
 * only the secondary constructor sets and only invoke(value) reads. No method changes either value
 * after construction.
 */
package app.playback

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import androidx.media3.common.Bundleable
import androidx.media3.common.ColorInfo
import androidx.media3.common.DrmInitData
import androidx.media3.common.FlagSet
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.Rating
import androidx.media3.common.StarRating
import androidx.media3.common.StreamKey
import androidx.media3.common.Timeline
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.BundleableUtil
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil

import alert.AlertBase
import animation.ViewAnimation
import app.debug.log.CurlLogger
import app.di.DependencyComponent
import app.helpers.AppLogger
import callbacks.Callback
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.core.models.SeriesEpisodes
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.AutoDateTimeToggleListener
import com.symerex.client.rest.data.SearchHit
import com.symerex.client.rest.interceptors.CurlLoggerInterceptor
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.functions.Consumer
import items.DetailItem
import items.ListItem
import java.util.function.Function
import com.symerex.client.connect.core.util.clientconfig.ClientConfigManager as RemoteConfigLoader
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import io.reactivex.rxjava3.functions.BiFunction

import java.util.ArrayList

/**
 * Kind is shared by every interface method, so a value chosen for one method falls into another
 * method's else branch. For example, an instance built with kind 0 logs vending errors in accept
 * but builds DefaultTrackSelector.Parameters in fromBundle.
 */
class MultiActionHandler(val kind: Int) :
    Consumer<Any>, Bundleable.Creator<Bundleable>, ListenerSet.IterationFinishedEvent<Any?>,
    DrmSessionManager.DrmSessionReference, MediaCodecUtil.ScoreProvider<Any?>, BiFunction<Any, Any, Any>, Function<Any?, Any?>, ViewAnimation.Updater, Callback, AlertBase.DialogCallback,
    CurlLoggerInterceptor.Logger, ListenerSet.Event<Any?> {

    /**
     * Stays null unless the three-argument constructor runs, and is passed unchanged to every
     * analytics callback.
     */
    private var eventTime: AnalyticsListener.EventTime? = null

    /**
     * Kind and eventInfo are kept; flag is ignored.
     */
    constructor(kind: Int, eventInfo: AnalyticsListener.EventTime, flag: Boolean) : this(kind) {
        // Stored so invoke(value) can hand this exact event time to the DRM callbacks;
        // one-argument instances pass null there.
        this.eventTime = eventInfo
    }

    /**
     * Every branch only logs through EventLogger and none rethrows. Kind 0 and the fallback cast
     * value to Throwable, so any other type throws ClassCastException; kind 1 ignores value
     * entirely.
     */
    override fun accept(value: Any) {
        when (kind) {
            // The Throwable is joined by string concatenation, so its toString text, class name
            // plus message, ends up in the log line.
            0 -> EventLogger.getInstance().logError(
                "Vending Dialog",
                "Failed to refresh vending with exception: " + (value as Throwable)
            )
            1 -> EventLogger.getInstance().logError("p", "Error while loading latest available episode")
            else -> EventLogger.getInstance().logError(
                RemoteConfigLoader.TAG,
                "Error while loading Remote Client Config {}",
                (value as Throwable).message
            )
        }
    }

    /**
     * Kind 17 unwraps a ListItem; every other kind treats value as a DetailItem. Both casts are
     * non-null, so a null value or the wrong item type for the kind throws.
     */
    override fun apply(value: Any?): Any? {
        return when (kind) {
            17 -> (value as ListItem).unwrap()
            else -> (value as DetailItem).extract()
        }
    }

    // Software codecs rank first; the raw MTK audio decoder is ranked last on platforms below 26.
    override fun getScore(info: Any?): Int {
        // For example, "c2.android.aac.decoder" scores 1, "OMX.MTK.AUDIO.DECODER.RAW" scores -1
        // when Util.SDK_INT is 25 but 0 from 26 on, and any other name scores 0. The prefix test
        // runs first, so a software codec never reaches the MTK check.
        val codecInfo = info as MediaCodecInfo
        if (codecInfo.name.startsWith("OMX.google") || codecInfo.name.startsWith("c2.android")) return 1
        return if (Util.SDK_INT < Build.VERSION_CODES.O && codecInfo.name == "OMX.MTK.AUDIO.DECODER.RAW") -1 else 0
    }

    /**
     * Kind 22 sets up a checkbox inside the dialog; every other kind records a view of the Delete
     * Profile screen.
     */
    override fun onCreated(alertDialog: AlertDialog) {
        when (kind) {
            22 -> {
                // The !! makes a dialog without a view R.id.dialog_checkbox throw
                // NullPointerException here, before the hint or listener is set.
                val checkBox = alertDialog?.findViewById<CheckBox>(R.id.dialog_checkbox)!!
                checkBox.hint = (AppManager.dependencies as DependencyComponent).stringProvider
                    .getString(R.string.do_not_show_again)
                checkBox.setOnCheckedChangeListener(AutoDateTimeToggleListener())
            }
            else -> {
                // The same screen name goes to AppLogger and to EventLogger, so each dialog
                // creation is recorded twice, once per logger.
                AppLogger.trackScreen("Delete Profile")
                EventLogger.getInstance().postEvent(ViewedScreenEvent("Delete Profile"))
            }
        }
    }

    /**
     * Every branch dereferences bundle with !!, so a null bundle always throws. Kinds other than 1
     * to 4, 6 and 7 build DefaultTrackSelector.Parameters.
     */
    override fun fromBundle(bundle: Bundle?): Bundleable {
        when (kind) {
            1 -> return ColorInfo(
                bundle!!.getInt(ColorInfo.FIELD_COLOR_SPACE, -1),
                bundle.getInt(ColorInfo.FIELD_COLOR_RANGE, -1),
                bundle.getInt(ColorInfo.FIELD_COLOR_TRANSFER, -1),
                bundle.getByteArray(ColorInfo.FIELD_HDR_STATIC_INFO)
            )

            2 -> {
                val builder: Format.Builder = Format.Builder()
                if (bundle != null) {
                    // The class loader must be set before the getParcelable calls below so the
                    // Metadata and DrmInitData parcelables can be unparcelled. When bundle is null
                    // this step is skipped and the !! on the next line throws.
                    bundle.classLoader = BundleableUtil::class.java.classLoader
                }
                var text: String? = bundle!!.getString(Format.FIELD_ID)
                // Each string field falls back to the matching Format.DEFAULT value when its key
                // is absent; the numeric fields get the same fallback through the default argument
                // of getInt, getLong or getFloat.
                if (text == null) text = Format.DEFAULT.id
                builder.setId(text)
                text = bundle.getString(Format.FIELD_LABEL)
                if (text == null) text = Format.DEFAULT.label
                builder.setLabel(text)
                text = bundle.getString(Format.FIELD_LANGUAGE)
                if (text == null) text = Format.DEFAULT.language
                builder.setLanguage(text)
                builder.setSelectionFlags(bundle.getInt(Format.FIELD_SELECTION_FLAGS, Format.DEFAULT.selectionFlags))
                builder.setRoleFlags(bundle.getInt(Format.FIELD_ROLE_FLAGS, Format.DEFAULT.roleFlags))
                builder.setAverageBitrate(bundle.getInt(Format.FIELD_AVERAGE_BITRATE, Format.DEFAULT.averageBitrate))
                builder.setPeakBitrate(bundle.getInt(Format.FIELD_PEAK_BITRATE, Format.DEFAULT.peakBitrate))
                text = bundle.getString(Format.FIELD_CODECS)
                if (text == null) text = Format.DEFAULT.codecs
                builder.setCodecs(text)
                builder.setMetadata(bundle.getParcelable<Metadata>(Format.FIELD_METADATA) ?: Format.DEFAULT.metadata)
                text = bundle.getString(Format.FIELD_CONTAINER_MIME_TYPE)
                if (text == null) text = Format.DEFAULT.containerMimeType
                builder.setContainerMimeType(text)
                text = bundle.getString(Format.FIELD_SAMPLE_MIME_TYPE)
                if (text == null) text = Format.DEFAULT.sampleMimeType
                builder.setSampleMimeType(text)
                builder.setMaxInputSize(bundle.getInt(Format.FIELD_MAX_INPUT_SIZE, Format.DEFAULT.maxInputSize))
                // Indexed entries are read until the first missing key.
                var index: Int = 0
                val entries: MutableList<ByteArray> = ArrayList<ByteArray>()
                while (true) {
                    // Keys are Format.FIELD_INITIALIZATION_DATA + "_" + the index in base 36, so index 9 reads "_9", index
                    // 10 reads "_a" and index 36 reads "_10". A gap in the sequence ends the list,
                    // and any later entries are dropped.
                    val entry: ByteArray = bundle.getByteArray(
                        Format.FIELD_INITIALIZATION_DATA + "_" + Integer.toString(
                            index, 36 //Radix
                        )
                    ) ?: break
                    entries.add(entry)
                    ++index
                }
                builder.setInitializationData(entries)
                // DRM init data has no fallback and stays null when absent; projection data
                // further down is read the same way.
                builder.setDrmInitData(bundle.getParcelable<DrmInitData>(Format.FIELD_DRM_INIT_DATA))
                builder.setSubsampleOffsetUs(bundle.getLong(Format.FIELD_SUBSAMPLE_OFFSET_US, Format.DEFAULT.subsampleOffsetUs))
                builder.setWidth(bundle.getInt(Format.FIELD_WIDTH, Format.DEFAULT.width))
                builder.setHeight(bundle.getInt(Format.FIELD_HEIGHT, Format.DEFAULT.height))
                builder.setFrameRate(bundle.getFloat(Format.FIELD_FRAME_RATE, Format.DEFAULT.frameRate))
                builder.setRotationDegrees(bundle.getInt(Format.FIELD_ROTATION_DEGREES, Format.DEFAULT.rotationDegrees))
                builder.setPixelWidthHeightRatio(bundle.getFloat(Format.FIELD_PIXEL_WIDTH_HEIGHT_RATIO, Format.DEFAULT.pixelWidthHeightRatio))
                builder.setProjectionData(bundle.getByteArray(Format.FIELD_PROJECTION_DATA))
                builder.setStereoMode(bundle.getInt(Format.FIELD_STEREO_MODE, Format.DEFAULT.stereoMode))
                val colorBundle: Bundle? = bundle.getBundle(Format.FIELD_COLOR_INFO)
                // Color info is set only when a nested bundle exists, and it is decoded through
                // ColorInfo.CREATOR, not through this handler's kind 1 branch.
                if (colorBundle != null) {
                    builder.setColorInfo(ColorInfo.CREATOR.fromBundle(colorBundle))
                }
                builder.setChannelCount(bundle.getInt(Format.FIELD_CHANNEL_COUNT, Format.DEFAULT.channelCount))
                builder.setSampleRate(bundle.getInt(Format.FIELD_SAMPLE_RATE, Format.DEFAULT.sampleRate))
                builder.setPcmEncoding(bundle.getInt(Format.FIELD_PCM_ENCODING, Format.DEFAULT.pcmEncoding))
                builder.setEncoderDelay(bundle.getInt(Format.FIELD_ENCODER_DELAY, Format.DEFAULT.encoderDelay))
                builder.setEncoderPadding(bundle.getInt(Format.FIELD_ENCODER_PADDING, Format.DEFAULT.encoderPadding))
                builder.setAccessibilityChannel(bundle.getInt(Format.FIELD_ACCESSIBILITY_CHANNEL, Format.DEFAULT.accessibilityChannel))
                builder.setTileCountHorizontal(bundle.getInt(Format.FIELD_TILE_COUNT_HORIZONTAL, Format.DEFAULT.tileCountHorizontal))
                builder.setTileCountVertical(bundle.getInt(Format.FIELD_TILE_COUNT_VERTICAL, Format.DEFAULT.tileCountVertical))
                builder.setCryptoType(bundle.getInt(Format.FIELD_CRYPTO_TYPE, Format.DEFAULT.cryptoType))
                return builder.build()
            }

            3 -> {
                val builder = MediaItem.ClippingConfiguration.Builder()
                val defaults = MediaItem.ClippingConfiguration.UNSET
                // Absent keys take the UNSET configuration's values. checkArgument throws
                // IllegalArgumentException for a negative start such as -1.
                val start = bundle!!.getLong(MediaItem.ClippingConfiguration.FIELD_START_POSITION_MS, defaults.startPositionMs)
                Assertions.checkArgument(start >= 0L)
                builder.setStartPositionMs(start)
                val end = bundle.getLong(MediaItem.ClippingConfiguration.FIELD_END_POSITION_MS, defaults.endPositionMs)
                // The end may be the sentinel Long.MIN_VALUE or any non-negative value; an end of
                // -5 throws IllegalArgumentException.
                Assertions.checkArgument(end == Long.MIN_VALUE || end >= 0L)
                builder.setEndPositionMs(end)
                builder.setRelativeToLiveWindow(bundle.getBoolean(MediaItem.ClippingConfiguration.FIELD_RELATIVE_TO_LIVE_WINDOW, defaults.relativeToLiveWindow))
                builder.setRelativeToDefaultPosition(bundle.getBoolean(MediaItem.ClippingConfiguration.FIELD_RELATIVE_TO_DEFAULT_POSITION, defaults.relativeToDefaultPosition))
                builder.setStartsAtKeyFrame(bundle.getBoolean(MediaItem.ClippingConfiguration.FIELD_STARTS_AT_KEY_FRAME, defaults.startsAtKeyFrame))
                return builder.buildClippingProperties()
            }

            4 -> {
                // Each missing index reads as 0, so an empty bundle gives StreamKey(0, 0, 0).
                return StreamKey(
                    bundle!!.getInt(StreamKey.FIELD_PERIOD_INDEX, 0),
                    bundle.getInt(StreamKey.FIELD_GROUP_INDEX, 0),
                    bundle.getInt(StreamKey.FIELD_STREAM_INDEX, 0)
                )
            }

            6 -> {
                // The rating type must equal 2. A bundle without that key reads -1 and fails with
                // IllegalArgumentException, as does any other type. A missing max-stars key gives
                // 5.
                Assertions.checkArgument(bundle!!.getInt(Rating.FIELD_RATING_TYPE, -1) == 2)
                val maxStars = bundle.getInt(StarRating.FIELD_MAX_STARS, 5)
                val rating: Float = bundle.getFloat(StarRating.FIELD_STAR_RATING, -1.0f)
                // A missing rating reads as exactly -1.0f, which picks the unrated constructor.
                // For example, {maxStars 5, no rating} gives StarRating(5), and a rating of 3.5 gives
                // StarRating(5, 3.5f).
                return if (rating == -1.0f) StarRating(maxStars) else StarRating(maxStars, rating)
            }

            7 -> {
                // A missing nested bundle falls back to MediaItem.EMPTY.
                var nested: Bundle? = bundle!!.getBundle(Timeline.Window.FIELD_MEDIA_ITEM)
                val mediaItem = if (nested != null) MediaItem.CREATOR.fromBundle(nested) else MediaItem.EMPTY
                // The three time fields share one large negative default for absent keys, and
                // durationUs below uses it too; defaultPositionUs and positionInFirstPeriodUs
                // default to 0 instead.
                val presentationStartMs = bundle.getLong(Timeline.Window.FIELD_PRESENTATION_START_TIME_MS, -9223372036854775807L)
                val windowStartMs = bundle.getLong(Timeline.Window.FIELD_WINDOW_START_TIME_MS, -9223372036854775807L)
                val elapsedOffsetMs = bundle.getLong(Timeline.Window.FIELD_ELAPSED_REALTIME_EPOCH_OFFSET_MS, -9223372036854775807L)
                val seekable = bundle.getBoolean(Timeline.Window.FIELD_IS_SEEKABLE, false)
                val dynamic = bundle.getBoolean(Timeline.Window.FIELD_IS_DYNAMIC, false)
                nested = bundle.getBundle(Timeline.Window.FIELD_LIVE_CONFIGURATION)
                // Unlike the media item, a missing live configuration stays null and gets no
                // default object.
                val liveConfig = if (nested != null) MediaItem.LiveConfiguration.CREATOR.fromBundle(nested) else null
                val placeholder = bundle.getBoolean(Timeline.Window.FIELD_IS_PLACEHOLDER, false)
                val defaultPositionUs = bundle.getLong(Timeline.Window.FIELD_DEFAULT_POSITION_US, 0L)
                val durationUs = bundle.getLong(Timeline.Window.FIELD_DURATION_US, -9223372036854775807L)
                val firstPeriod = bundle.getInt(Timeline.Window.FIELD_FIRST_PERIOD_INDEX, 0)
                val lastPeriod = bundle.getInt(Timeline.Window.FIELD_LAST_PERIOD_INDEX, 0)
                val positionInFirstPeriodUs = bundle.getLong(Timeline.Window.FIELD_POSITION_IN_FIRST_PERIOD_US, 0L)
                val window = Timeline.Window()
                // Each window restored here gets the shared FAKE_WINDOW_UID and a null manifest,
                // so two restored windows cannot be told apart by uid.
                window.set(
                    Timeline.Window.FAKE_WINDOW_UID, mediaItem, null, presentationStartMs, windowStartMs, elapsedOffsetMs,
                    seekable, dynamic, liveConfig, defaultPositionUs, durationUs, firstPeriod, lastPeriod,
                    positionInFirstPeriodUs
                )
                // set() takes no placeholder argument, so the flag read earlier is assigned after
                // it.
                window.isPlaceholder = placeholder
                return window
            }

            else -> {
                // The Parameters come from a Builder fed the whole bundle, so the Builder decides
                // which keys it reads and what absent keys become.
                return DefaultTrackSelector.Parameters(
                    DefaultTrackSelector.Parameters.Builder(bundle!!)
                )
            }
        }
    }

    override fun update(animator: ValueAnimator, view: View) {
        // The cast needs an animator that produces Float values, such as one from
        // ValueAnimator.ofFloat; an int animator throws ClassCastException. A run from 0f to 1f
        // fades the view in.
        view.alpha = (animator.getAnimatedValue() as Float)
    }

    /**
     * Runs after a ListenerSet iteration finishes and does nothing, whatever the kind.
     */
    override fun invoke(listener: Any?, flags: FlagSet) {
    }

    /**
     * Kind 20 returns a list of content objects; every other kind pairs the two lists into
     * SeriesEpisodes, with the second argument cast to MutableList.
     */
    override fun apply(first: Any, second: Any): Any {
        when (kind) {
            20 -> {
                // Hits join channels where hit.ref_id equals channel.channelId. Results follow hit
                // order, each hit adds only its first matching channel, unmatched hits are dropped
                // and repeated hits repeat their channel. For example, hits [A, B, A] against
                // channels [A, C] give two results, both built from channel A.
                val hits = first as List<SearchHit>
                val channels = second as List<EpgChannel>
                if (StringUtils.isEmpty(hits)) return emptyList<Any?>()
                val results = ArrayList<Any?>()
                val hitIterator = hits.iterator()
                while (hitIterator.hasNext()) {
                    val hit = hitIterator.next()
                    // A fresh channel iterator per hit makes the worst case hits times channels
                    // comparisons; 50 hits against 200 channels is up to 10,000 checks.
                    val channelIterator = channels.iterator()
                    while (channelIterator.hasNext()) {
                        val channel = channelIterator.next()
                        if (channel.channelId == hit.ref_id) {
                            results.add(ContentDataFactory.fromChannel(channel))
                            break
                        }
                    }
                }
                return results
            }

            else -> return SeriesEpisodes(first as List<ContentData>, second as MutableList<ContentData>)
        }
    }

    /**
     * Kind 0 reports DRM keys loaded and every other kind reports a DRM session released, both
     * with the stored eventTime. Each listener in the set must be an AnalyticsListener or the cast
     * throws.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> (value as AnalyticsListener).onDrmKeysLoaded(eventTime)
            else -> (value as AnalyticsListener).onDrmSessionReleased(eventTime)
        }
    }

    /**
     * Passes each intercepted curl line straight to CurlLogger.write with no filtering or
     * formatting.
     */
    override fun log(message: String?) {
        CurlLogger.write(message)
    }

    /**
     * The DRM session reference holds nothing to free, so this may be called any number of times
     * with no effect.
     */
    override fun release() {
        //no-op
    }
}
