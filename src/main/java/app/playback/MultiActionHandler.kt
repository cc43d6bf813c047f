package app.playback

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import androidx.media3.common.DrmInitData
import androidx.media3.common.Metadata
import androidx.media3.common.StreamKey
import androidx.media3.common.h_2
import androidx.media3.common.j_2
import androidx.media3.common.o_2
import androidx.media3.common.p_2
import androidx.media3.common.r_2
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil

import alert.AlertBase
import animation.ViewAnimation
import app.debug.log.CurlLogger
import app.dispatch2.PlayerHost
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
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.mobile.AutoDateTimeToggleListener
import com.symerex.client.rest.data.SearchHit
import com.symerex.client.rest.interceptors.CurlLoggerInterceptor
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.functions.Consumer
import items.DetailItem
import items.ListItem
import lambdas.ValueFunction
import playerutil.BundleHelper
import playerutil.Checks
import playerutil.Platform
import playerutil.TimeProvider
import com.symerex.client.connect.core.util.clientconfig.ClientConfigManager as RemoteConfigLoader
import trackselection.SelectorSettings
import transform.Transform

import java.util.ArrayList

/**
 * Each callback branches on kind. Any kind without its own branch takes the else path of that
 * callback.
 */
class MultiActionHandler(val kind: Int) :
    Consumer<Any?>, androidx.media3.common.d_2.a_2, TimeProvider.FlagsCallback,
    androidx.media3.exoplayer.drm.c_2.b_2, MediaCodecUtil.e_2, Transform.Mapper, ValueFunction, ViewAnimation.Updater, Callback, AlertBase.DialogCallback,
    CurlLoggerInterceptor.Logger, TimeProvider.Comparator2 {

    /**
     * Only kind is kept; eventInfo and flag are ignored.
     */
    constructor(kind: Int, eventInfo: PlayerHost.EventInfo, flag: Boolean) : this(kind)

    override fun accept(value: Any?) {
        when (kind) {
            // For kind 0 and the else path, value must be a non-null Throwable, otherwise the cast
            // throws.
            0 -> EventLogger.getInstance().logError(
                "Vending Dialog",
                "Failed to refresh vending with exception: " + (value as Throwable)
            )
            // Kind 1 ignores value.
            1 -> EventLogger.getInstance().logError("p", "Error while loading latest available episode")
            else -> EventLogger.getInstance().logError(
                RemoteConfigLoader.TAG,
                "Error while loading Remote Client Config {}",
                (value as Throwable).message
            )
        }
    }

    override fun apply(value: Any?): Any? {
        return when (kind) {
            17 -> (value as ListItem).unwrap()
            else -> (value as DetailItem).extract()
        }
    }

    // Software codecs rank first; the raw MTK audio decoder is ranked last on platforms below 26.
    override fun b(info: Any?): Int {
        val codecInfo = info as androidx.media3.exoplayer.mediacodec.d_2
        if (codecInfo.a.startsWith("OMX.google") || codecInfo.a.startsWith("c2.android")) return 1
        // For example, "c2.android.aac.decoder" ranks 1. "OMX.MTK.AUDIO.DECODER.RAW" ranks -1 on
        // SDK 25 and 0 on SDK 26.
        return if (Platform.sdkInt < 26 && codecInfo.a == "OMX.MTK.AUDIO.DECODER.RAW") -1 else 0
    }

    override fun onCreated(alertDialog: AlertDialog?) {
        when (kind) {
            22 -> {
                // The dialog must be non-null and its layout must contain dialog_checkbox, or this
                // throws.
                val checkBox = alertDialog?.findViewById<CheckBox>(R.id.dialog_checkbox)!!
                checkBox.hint = (AppManager.dependencies as DependencyComponent).stringProvider
                    .getString(R.string.do_not_show_again)
                checkBox.setOnCheckedChangeListener(AutoDateTimeToggleListener())
            }
            else -> {
                // The screen view goes to both AppLogger and EventLogger.
                AppLogger.trackScreen("Delete Profile")
                EventLogger.getInstance().postEvent(ViewedScreenEvent("Delete Profile"))
            }
        }
    }

    /**
     * Every branch dereferences bundle with !!, so a null bundle always throws. Kinds other than 1
     * to 4, 6 and 7 build SelectorSettings.Parameters.
     */
    override fun d(bundle: Bundle?): androidx.media3.common.d_2 {
        when (kind) {
            1 -> return androidx.media3.common.e_2(
                bundle!!.getInt(androidx.media3.common.e_2.r, -1),
                bundle.getByteArray(androidx.media3.common.e_2.u),
                bundle.getInt(androidx.media3.common.e_2.s, -1),
                bundle.getInt(androidx.media3.common.e_2.t, -1)
            )

            2 -> {
                val builder: h_2.a_2 = h_2.a_2()
                if (bundle != null) {
                    // The class loader is set before any value is read, so the Metadata and
                    // DrmInitData parcelables below are unparcelled with it.
                    bundle.classLoader = BundleHelper::class.java.classLoader
                }
                var text: String? = bundle!!.getString(androidx.media3.common.h_2.U)
                if (text == null) text = h_2.T.b
                builder.a = text
                text = bundle.getString(androidx.media3.common.h_2.V)
                if (text == null) text = h_2.T.c
                builder.b = text
                text = bundle.getString(androidx.media3.common.h_2.W)
                if (text == null) text = h_2.T.d
                builder.c = text
                builder.d = bundle.getInt(androidx.media3.common.h_2.X, h_2.T.e)
                builder.e = bundle.getInt(androidx.media3.common.h_2.Y, h_2.T.o)
                builder.f = bundle.getInt(androidx.media3.common.h_2.Z, h_2.T.q)
                builder.g = bundle.getInt(androidx.media3.common.h_2.a0_3, h_2.T.r)
                text = bundle.getString(androidx.media3.common.h_2.b0)
                if (text == null) text = h_2.T.t
                builder.h = text
                builder.i = bundle.getParcelable<Metadata>(h_2.c0) ?: h_2.T.u
                text = bundle.getString(androidx.media3.common.h_2.d0)
                if (text == null) text = h_2.T.v
                builder.j = text
                text = bundle.getString(androidx.media3.common.h_2.e0)
                if (text == null) text = h_2.T.w
                builder.k = text
                builder.l = bundle.getInt(h_2.f0, h_2.T.x)
                // Indexed entries are read until the first missing key.
                var index: Int = 0
                val entries: MutableList<ByteArray> = ArrayList<ByteArray>()
                while (true) {
                    // Keys are h_2.g0 + "_" + the index in base 36, so index 9 reads "_9", index
                    // 10 reads "_a" and index 36 reads "_10". A gap in the sequence ends the list,
                    // and any later entries are dropped.
                    val entry: ByteArray = bundle.getByteArray(
                        h_2.g0 + "_" + Integer.toString(
                            index, 36 //Radix
                        )
                    ) ?: break
                    entries.add(entry)
                    ++index
                }
                builder.m = entries
                // Unlike the fields around it, this one has no default and stays null when the key
                // is absent.
                builder.n = bundle.getParcelable<DrmInitData>(h_2.h0)
                builder.o = bundle.getLong(h_2.i0, h_2.T.A)
                builder.p = bundle.getInt(h_2.j0, h_2.T.B)
                builder.q = bundle.getInt(h_2.k0, h_2.T.C)
                builder.r = bundle.getFloat(h_2.l0, h_2.T.D)
                builder.s = bundle.getInt(h_2.m0, h_2.T.E)
                builder.t = bundle.getFloat(h_2.n0, h_2.T.F)
                builder.u = bundle.getByteArray(h_2.o0)
                builder.v = bundle.getInt(h_2.p0, h_2.T.H)
                val colorBundle: Bundle? = bundle.getBundle(h_2.q0)
                if (colorBundle != null) {
                    // When the nested bundle is absent, w is never assigned.
                    builder.w = androidx.media3.common.e_2.v.d(colorBundle) as androidx.media3.common.e_2
                }
                builder.x = bundle.getInt(h_2.r0, h_2.T.J)
                builder.y = bundle.getInt(h_2.s0, h_2.T.K)
                builder.z = bundle.getInt(h_2.t0, h_2.T.L)
                builder.A = bundle.getInt(h_2.u0, h_2.T.M)
                builder.B = bundle.getInt(h_2.v0, h_2.T.N)
                builder.C = bundle.getInt(h_2.w0, h_2.T.O)
                // Keys and fields are not paired in order here: D reads y0, E reads z0 and F reads
                // x0. Keep that pairing when editing.
                builder.D = bundle.getInt(h_2.y0, h_2.T.P)
                builder.E = bundle.getInt(h_2.z0, h_2.T.Q)
                builder.F = bundle.getInt(h_2.x0, h_2.T.R)
                return h_2(builder)
            }

            3 -> {
                val builder = j_2.c_2.a_2()
                val defaults = j_2.c_2.q
                val start = bundle!!.getLong(j_2.c_2.r, defaults.b)
                // Negative start positions are rejected before they reach the builder.
                Checks.checkArgument(start >= 0L)
                builder.a = start
                val end = bundle.getLong(j_2.c_2.s, defaults.c)
                // Long.MIN_VALUE is the only negative end that is accepted.
                Checks.checkArgument(end == Long.MIN_VALUE || end >= 0L)
                builder.b = end
                builder.c = bundle.getBoolean(j_2.c_2.t, defaults.d)
                builder.d = bundle.getBoolean(j_2.c_2.u, defaults.e)
                builder.e = bundle.getBoolean(j_2.c_2.v, defaults.o)
                return j_2.d_2(builder)
            }

            4 -> {
                return StreamKey(
                    bundle!!.getInt(StreamKey.e, 0),
                    bundle.getInt(StreamKey.o, 0),
                    bundle.getInt(StreamKey.q, 0)
                )
            }

            6 -> {
                // The stored tag must be 2. A bundle without the tag reads -1 and is rejected.
                Checks.checkArgument(bundle!!.getInt(o_2.b, -1) == 2)
                val maxStars = bundle.getInt(p_2.o, 5)
                val rating: Float = bundle.getFloat(p_2.q, -1.0f)
                // A missing rating reads as exactly -1.0f, which picks the unrated constructor.
                // For example, {maxStars 5, no rating} gives p_2(5), and a rating of 3.5 gives
                // p_2(3.5f, 5).
                return if (rating == -1.0f) p_2(maxStars) else p_2(rating, maxStars)
            }

            7 -> {
                // A missing nested bundle falls back to j_2.r.
                var nested: Bundle? = bundle!!.getBundle(r_2.c_2.F)
                val mediaItem = if (nested != null) j_2.y.d(nested) as j_2 else j_2.r
                // Absent times fall back to -9223372036854775807 (Long.MIN_VALUE + 1), the same
                // default that durationUs uses.
                val presentationStartMs = bundle.getLong(r_2.c_2.G, -9223372036854775807L)
                val windowStartMs = bundle.getLong(r_2.c_2.H, -9223372036854775807L)
                val elapsedOffsetMs = bundle.getLong(r_2.c_2.I, -9223372036854775807L)
                val seekable = bundle.getBoolean(r_2.c_2.J, false)
                val dynamic = bundle.getBoolean(r_2.c_2.K, false)
                nested = bundle.getBundle(r_2.c_2.L)
                val liveConfig = if (nested != null) j_2.f_2.w.d(nested) as j_2.f_2 else null
                val placeholder = bundle.getBoolean(r_2.c_2.M, false)
                val defaultPositionUs = bundle.getLong(r_2.c_2.N, 0L)
                val durationUs = bundle.getLong(r_2.c_2.O, -9223372036854775807L)
                val firstPeriod = bundle.getInt(r_2.c_2.P, 0)
                val lastPeriod = bundle.getInt(r_2.c_2.Q, 0)
                val positionInFirstPeriodUs = bundle.getLong(r_2.c_2.R, 0L)
                val window = r_2.c_2()
                window.b(
                    r_2.c_2.D, mediaItem, null, presentationStartMs, windowStartMs, elapsedOffsetMs,
                    seekable, dynamic, liveConfig, defaultPositionUs, durationUs, firstPeriod, lastPeriod,
                    positionInFirstPeriodUs
                )
                // The placeholder flag is not a parameter of b(...), so it is assigned afterwards.
                window.w = placeholder
                return window
            }

            else -> {
                return SelectorSettings.Parameters(
                    SelectorSettings.Parameters.Builder(bundle!!)
                )
            }
        }
    }

    override fun update(animator: ValueAnimator, view: View) {
        // The animator must produce Float values. An int-valued animator would fail this cast.
        view.alpha = (animator.getAnimatedValue() as Float)
    }

    override fun onFlags(listener: Any?, flags: androidx.media3.common.g_2) {
    }

    override fun combine(first: Any?, second: Any?): Any? {
        when (kind) {
            20 -> {
                val hits = first as List<SearchHit>
                val channels = second as List<EpgChannel>
                // An empty hit list returns early, before the channel list is read.
                if (StringUtils.isEmpty(hits)) return emptyList<Any?>()
                val results = ArrayList<Any?>()
                val hitIterator = hits.iterator()
                while (hitIterator.hasNext()) {
                    val hit = hitIterator.next()
                    val channelIterator = channels.iterator()
                    while (channelIterator.hasNext()) {
                        val channel = channelIterator.next()
                        // Only the first channel whose id matches is kept. Hits with no matching
                        // channel are skipped. Results follow hit order, so duplicate hits give
                        // duplicate entries.
                        if (channel.channelId == hit.ref_id) {
                            results.add(ContentDataFactory.fromChannel(channel))
                            break
                        }
                    }
                }
                return results
            }

            else -> return SeriesEpisodes(first as List<DalnoVikItem>, second as MutableList<DalnoVikItem>)
        }
    }

    override fun invoke(value: Any?) {
        when (kind) {
            // Kind 0 attaches; every other kind detaches.
            0 -> (value as PlayerHost).onAttached()
            else -> (value as PlayerHost).onDetached()
        }
    }

    override fun log(message: String?) {
        CurlLogger.write(message)
    }

    override fun release() {
        //no-op
    }
}
