/*
 * Binds movie details into an info screen holder and also serves as a single-segment DASH index,
 * an SQLite event-store function and a factory, with its behaviour picked by the integer kind. All
 * methods share the untyped data value and cast it to the type they need, so each method works
 * only with the kind whose data matches. For example, kind 9 data is an image loader and kind 1
 * data is a float lookup map. The private extension above is the last image step of bindMovieInfo:
 * it searches for the content by name on the io scheduler and loads the first hit's image on the
 * main thread.
 */
package app.ui.binding

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.ViewGroup
import app.details.info.EpisodeTextLayouter
import app.details.info.InfoModuleHolder
import app.details.info.EpisodeImageLoader as LogoImageLoader
import app.di.NetworkModule
import com.google.firebase.crashlytics.internal.settings.DefaultSettingsJsonTransform
import app.helpers.AppLogger
import androidx.media3.exoplayer.dash.manifest.RangedUri
import com.google.firebase.crashlytics.internal.common.CurrentTimeProvider
import com.google.firebase.crashlytics.internal.settings.Settings
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.core.ui.RecordingTextBinder
import com.symerex.client.connect.core.util.ClientConfigValues
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.MobiRestConnector
import com.google.firebase.crashlytics.internal.settings.SettingsV3JsonTransform
import org.json.JSONException
import org.json.JSONObject
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import androidx.media3.exoplayer.dash.DashSegmentIndex
import app.inject.Factory
import java.util.ArrayDeque
import java.util.HashMap
import java.util.HashSet
import android.widget.ImageView
import app.request2.SearchResult
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The last image fallback, as the episode card has it: the poster of the first search hit for the
 * content's name, kept by the loader for the next binding.
 */
private fun LogoImageLoader.showFallback(view: ImageView, content: ContentData) {
    // The search runs off the main thread, but the result is delivered on the main thread because
    // it touches the view; a failure is only logged and never retried.
    AppManager.sessionHelper.getContentLoader().loadContent(content.name)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ result: SearchResult ->
            val item = result.items.firstOrNull() ?: return@subscribe
            // The cached image is tried first; a network load happens only on a cache miss.
            if (!loadCached(view, item)) {
                load(view, item)
            }
        }, { e: Throwable -> EventLogger.getInstance().logError("MovieInfoBinder", "Fallback image search failed: {}", e) })
}

/**
 * Multi-purpose helper whose behaviour depends on [kind]; [data] holds the state used by that kind.
 */
class MovieInfoBinder(private val data: Any?, private val kind: Int) : DashSegmentIndex, SQLiteEventStore.Function<Any?, Any?>, Factory<Any?> {

    /**
     * Uses the group's overlay as data with kind 5, which has no branch of its own, so get returns
     * an AppLogger.
     */
    constructor(group: ViewGroup) : this(group.overlay, 5)

    /**
     * The data comes from createData, so it depends only on the kind.
     */
    constructor(kind: Int) : this(createData(kind), kind)

    /**
     * Segment 0 starts at time zero and lasts the whole period, so the index always describes
     * exactly one segment.
     */
    override fun getTimeUs(segmentNum: Long): Long = 0L

    override fun getDurationUs(segmentNum: Long, periodDurationUs: Long): Long = periodDurationUs

    override fun getSegmentNum(timeUs: Long, periodDurationUs: Long): Long = 0L

    /**
     * This equals media3's C.TIME_UNSET, so no time is reported for a next segment.
     */
    override fun getNextSegmentAvailableTimeUs(periodDurationUs: Long, nowUnixTimeUs: Long): Long = Long.MIN_VALUE + 1L

    /**
     * Casts data, so this throws unless data is a RangedUri.
     */
    override fun getSegmentUrl(segmentNum: Long): RangedUri = data as RangedUri

    override fun getFirstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long): Long = 0L

    /**
     * True means the segment count is fixed, so the player uses the single segment instead of
     * computing segments from the time.
     */
    override fun isExplicit(): Boolean = true

    override fun getFirstSegmentNum(): Long = 0L

    override fun getSegmentCount(periodDurationUs: Long): Long = 1L

    override fun getAvailableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long): Long = 1L

    /**
     * Kind 7 builds a REST connector over http on port 80 to the secure host, and throws if that
     * host is null; every other kind gets a new AppLogger.
     */
    override fun get(): Any? = when (kind) {
        7 -> MobiRestConnector(NetworkModule.createSettings(80, "http", ClientConfigValues.secureHost!!))
        else -> AppLogger()
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(o: Any?): Any? = when (kind) {
        // Each cursor row is read as a long key in column 0 and two strings in columns 1 and 2.
        // The rows are grouped into per-key sets in the data map, and a set is created the first
        // time its key is seen.
        3 -> {
            val map = data as MutableMap<Long, MutableSet<SQLiteEventStore.Metadata>>
            val cursor = o as Cursor
            while (cursor.moveToNext()) {
                val key = cursor.getLong(0)
                val set: MutableSet<SQLiteEventStore.Metadata> = map.getOrPut(key) { HashSet() }
                set.add(SQLiteEventStore.Metadata(cursor.getString(1), cursor.getString(2)))
            }
            null
        }
        else -> {
            // The data is SQL text that runs first. Events with 10 or more attempts are deleted
            // afterwards in the same call.
            val s = data as String
            val db = o as SQLiteDatabase
            db.compileStatement(s).execute()
            db.compileStatement("DELETE FROM events WHERE num_attempts >= 10").execute()
            null
        }
    }

    /**
     * Binds the movie's title, metadata, logo, progress and network logo to [holder].
     */
    fun bindMovieInfo(holder: InfoModuleHolder, model: MovieInfoModel) {
        // The model's content must be set, or the !! throws before anything is bound.
        val video = model.content!!
        holder.titleView.text = video.title + ContentUtils.getLanguageCodeSuffix(video)

        RecordingTextBinder.bindRecordingText(
            holder.genreView,
            video,
            StringBuilder().append("{year} • {genre} • {parental_guidance_rating} • {duration} "),
            true
        )

        val logo = holder.posterImageView
        val logoBinder = data as LogoImageLoader
        // Only a poster with no image yet is loaded, so a rebind does not reload it; the
        // background is hidden in that case.
        if (!LogoImageLoader.hasImage(logo)) {
            val imageView = holder.backgroundView
            imageView?.visibility = View.GONE

            // A TBA placeholder shows its channel logo. Otherwise each image source is tried only
            // when the previous one returns false: the primary image, then the fallback image,
            // then the search by name.
            if (video.isTbaPlaceholder) {
                NetworkLogoBinder.loadChannelLogo(video.channelId, logo as SimpleDraweeView)
            } else if (!logoBinder.tryLoadImage(logo, video) && !logoBinder.tryLoadFallbackImage(logo, video)) {
                logoBinder.showFallback(holder.posterImageView, video)
            }
        }

        // The progress bar changes only for content that is not playable on a non-mobile device;
        // otherwise its state stays as it was.
        if (!model.isPlayable && !AppManager.isMobile) {
            val progressDeviceBar = holder.progressBar
            val progress = ContentUtils.getPlaybackPositionAndDuration(video)

            // Index 0 holds the position and index 1 the duration. For example, 120 and 600 show a
            // bar one fifth full, while a position of 0 hides it.
            val pos = progress[0]
            val dur = progress[1]
            if (pos > 0) {
                progressDeviceBar.visibility = View.VISIBLE
                progressDeviceBar.max = dur
                progressDeviceBar.progress = pos
            } else {
                progressDeviceBar.visibility = View.GONE
            }
        }

        val adapter = EpisodeTextLayouter()
        adapter.layoutTexts(holder, video)
        // The network name is resolved with the model's config id before its logo is loaded.
        NetworkLogoBinder.loadNetworkLogo(
            holder.thumbnailView,
            NetworkLogoBinder.resolveNetworkName(video, model.configId)
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun getFloatValue(source: String, hashSegment: Any): Float {
        val idx = data as HashMap<Any, Any>
        if (!idx.containsKey(hashSegment)) {
            return java.lang.Float.NaN
        }
        val map = idx[hashSegment] as HashMap<String, FloatArray?>?
        if (map != null && map.containsKey(source)) {
            val values = map[source] ?: return java.lang.Float.NaN
            if (values.isNotEmpty()) {
                return values[0]
            }
        }
        return java.lang.Float.NaN
    }

    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): Settings = when (json.getInt("settings_version")) {
        3 -> SettingsV3JsonTransform()
        else -> DefaultSettingsJsonTransform()
    }.buildFromJson(data as CurrentTimeProvider, json)

    companion object {
        /**
         * Creates the backing data for the given [kind].
         */
        private fun createData(kind: Int): Any? = when (kind) {
            1 -> HashMap<Any, HashMap<Any, FloatArray>>()
            9 -> LogoImageLoader(AppManager.getAppContext())
            else -> ArrayDeque<Any>()
        }
    }
}
