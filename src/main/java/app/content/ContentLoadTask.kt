/*
 * Runs one of four loading jobs, chosen by an integer type code. Each job casts the receiver and
 * argument to the types it needs, so callers must pair each code with matching objects or the cast
 * throws ClassCastException. The series and sorting jobs return an RxJava Single, and the status
 * job returns an Observable. The status job builds a BadgeInfo from airing state, newness, resume
 * progress and recording state. Any other code is passed to
 * DalnoVikOptionsFactory.loadDalnoVikOptions.
 */
package app.content

import app.personalization.RecentItem
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.core.networks.NetworkCache
import com.symerex.client.connect.core.presenters.BadgeInfo
import com.symerex.client.connect.core.presenters.BadgePresenter
import com.symerex.client.connect.core.presenters.BadgeStatusUpdater
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptionsFactory
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.util.TimeUtils
import java.util.concurrent.Callable
import rx.Observable
import rx.internal.util.ScalarSynchronousObservable
import rx.internal.util.ScalarSynchronousSingle
import rx.Single
import com.symerex.client.util.StringUtils
import rx.schedulers.Schedulers

/**
 * receiver and argument are typed as Any, and their real types depend only on taskType; nothing is
 * checked before the casts in call().
 */
class ContentLoadTask(private val taskType: Int, private val receiver: Any, private val argument: Any) : Callable<Any?> {

    /**
     * The suppression covers the unchecked cast of argument to List<String> in the sorting branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun call(): Any? {
        return when (taskType) {
            TYPE_SERIES -> {
                val seriesItem = receiver as DalnoVikItem
                val useEpisodeInfo = argument as StringFlagHolder

                val episode = seriesItem.selectedEpisode
                // With a selected episode, subscribers get an EpisodeInfoModel configured from the
                // flag holder; without one, they get the series item itself, so the emitted type
                // differs between the two cases.
                if (episode != null) {
                    val args = EpisodeInfoModel.EpisodeArgs(episode)
                    args.applyConfiguration(useEpisodeInfo)
                    val info = EpisodeInfoModel(args)
                    return ScalarSynchronousSingle.create(info)
                } else {
                    return ScalarSynchronousSingle.create(seriesItem)
                }
            }

            TYPE_SORTING -> {
                val loader = receiver as NetworkCache
                val keys = argument as List<String>

                // Drop duplicate keys while keeping their order.
                val unique = LinkedHashSet(keys)
                // For example, keys [a, b, a] become [a, b], so both the cache lookup and the
                // network request use two keys and a cache hit must return two entries.
                val clone = ArrayList(unique)

                val cached = loader.lookup(clone)
                // Cached data is used only when it covers every unique key; a partial hit falls
                // through to a full load, whose networks are stored in the cache.
                if (cached != null && cached.size == clone.size) {
                    ScalarSynchronousSingle.create(cached)
                } else {
                    // The network call is deferred until subscription and runs on the io
                    // scheduler. A null response body yields an empty list, which is still passed
                    // to store.
                    Single.fromCallable {
                        val networks = loader.api.getNetworks(StringUtils.join(clone)).execute().body()?.networks ?: emptyList()
                        loader.store(networks)
                        networks
                    }.subscribeOn(Schedulers.io())
                }
            }

            TYPE_STATUS -> {
                val presenter = receiver as BadgePresenter
                val content = argument as ContentData

                val updater = presenter.statusUpdater
                val status: BadgeInfo

                // Shared-reference types combine flags over their child assets or hinted assets,
                // while every other type reads live and upcoming directly from the content.
                when (content.type) {
                    ContentData.Type.SHARED_REF, ContentData.Type.SHARED_REF_SEARCH_HIT -> {
                        status = BadgeInfo()

                        var isLive = false
                        var isUpcoming = false
                        var hasVod = false
                        var isEnded = false
                        // Child assets take precedence over hinted assets; hinted assets are only
                        // consulted when there are no children, and are judged against the current
                        // time.
                        if (content.getChildren().isNotEmpty()) {
                            val hasActiveRecording = RecordingUtils.getRecordingsForShared(content.id)
                                    .firstOrNull { RecordingUtils.isRecordedOrOngoing(it) } != null
                            for (asset in content.getChildren()) {
                                if ("program".equals(asset.refType, ignoreCase = true)) {
                                    isLive = isLive || asset.isLiveProgram
                                    // Once an active recording exists, isUpcoming is false after
                                    // every program child, whatever the assets report.
                                    isUpcoming = !hasActiveRecording && (isUpcoming || asset.isUpcoming)
                                    isEnded = isEnded || asset.hasEnded()
                                } else if ("vod".equals(asset.refType, ignoreCase = true)) {
                                    hasVod = true
                                }
                            }
                        } else {
                            val now = TimeUtils.currentTime()
                            for (ref in content.getHintedAssets()) {
                                if ("program".equals(ref.ref_type, ignoreCase = true)) {
                                    // A program is live when start_time <= now < end_time. With
                                    // start 100, end 200 and now 150 it is live; with now 200 it
                                    // is neither live nor ended, because the ended test is strict.
                                    isLive = isLive || (ref.start_time <= now && now < ref.end_time)
                                    isUpcoming = isUpcoming || ref.start_time > now
                                    isEnded = isEnded || ref.end_time < now
                                } else if ("vod".equals(ref.ref_type, ignoreCase = true)) {
                                    hasVod = true
                                }
                            }
                        }

                        // Set the primary airing status.
                        if (isLive) {
                            status.airingStatus = "live"
                        } else if (isUpcoming && !hasVod && !isEnded) {
                            status.airingStatus = "upcoming"
                        }

                        // Get new status.
                        BadgeStatusUpdater.updateIsNew(status, content)

                        // The ids come from the same source, children or hinted assets, that
                        // decided the airing flags above.
                        val ids = if (content.getChildren().isNotEmpty()) {
                            content.getChildren().map { it.id }
                        } else {
                            content.getHintedAssets().map { it.ref_id }
                        }
                        // This lookup uses sharedRefId, while the active-recording check above
                        // uses content.id.
                        val recordedIds = RecordingUtils.getRecordingsForShared(content.sharedRefId)
                                .mapNotNull { it.program_id }

                        // Pick the most recently created recents entry among the related assets.
                        val recents = updater.recentsModel
                        var latest: RecentItem? = null
                        // Recorded program ids are checked first, and a later item with an equal
                        // creation_time is skipped. So if a recording and an asset both have
                        // creation time 50, the recording's entry is kept.
                        for (id in recordedIds + ids) {
                            val item = recents.getItem(id) ?: continue
                            if (latest != null) {
                                val creationTime: Long = item.listItem.creation_time
                                if (creationTime <= (latest.listItem?.creation_time ?: 0L)) {
                                    continue
                                }
                            }
                            latest = item
                        }
                        if (latest == null) {
                            // When no related asset has a recents entry, fall back to the content
                            // id, then to the shared reference id.
                            latest = recents.getItem(content.id) ?: recents.getItem(content.sharedRefId)
                        }
                        if (latest != null) {
                            val listItem = latest.listItem
                            // A missing or non-numeric position or duration leaves the value at 0
                            // instead of failing the whole status.
                            status.progress = try {
                                Integer.parseInt(listItem.current_stream_position)
                            } catch (e: Exception) {
                                0
                            }
                            status.duration = try {
                                Integer.parseInt(listItem.duration)
                            } catch (e: Exception) {
                                0
                            }
                        }

                        // Get recording status.
                        BadgeStatusUpdater().updateRecordingStatus(status, content)
                    }

                    else -> {
                        status = BadgeInfo()

                        // Set the primary airing status.
                        if (content.isLiveProgram) {
                            status.airingStatus = "live"
                        } else if (content.isUpcoming) {
                            status.airingStatus = "upcoming"
                        }

                        // Get recording status.
                        BadgeStatusUpdater().updateRecordingStatus(status, content)

                        // Get new status.
                        BadgeStatusUpdater.updateIsNew(status, content)

                        // Progress and duration are only filled when the user is not out of home;
                        // otherwise they keep their BadgeInfo defaults.
                        if (!ContentUtils.isUserOutOfHome()) {
                            val duration: Long
                            val position: Long
                            // Duration comes from the recording's time span, the program's
                            // duration, or ContentDataUtils.getDuration, in that order; the
                            // position always comes from the resume position for content.id.
                            if (content.isRecording) {
                                val recording = content.recording
                                duration = (recording.end_time - recording.start_time).toLong()
                                position = ContentUtils.getResumePosition(content.id)
                            } else {
                                val program = content.program
                                if (program != null) {
                                    duration = program.duration.toLong()
                                    position = ContentUtils.getResumePosition(content.id)
                                } else {
                                    duration = ContentDataUtils.getDuration(content)
                                    position = ContentUtils.getResumePosition(content.id)
                                }
                            }
                            // toInt truncates the Long values, so positions or durations beyond
                            // the Int range wrap.
                            status.duration = duration.toInt()
                            status.progress = position.toInt()
                        }
                    }
                }

                // Return the result contained within a constant Observable.
                return ScalarSynchronousObservable.create(status)
            }

            else -> {
                val loader = receiver as DalnoVikOptionsFactory
                val day = argument as String

                // This branch handles every taskType that is not one of the three constants,
                // including negative or unknown values.
                DalnoVikOptionsFactory.loadDalnoVikOptions(loader, day)
            }
        }
    }

    /**
     * Codes accepted for taskType; values other than these three reach the options-loading branch.
     */
    companion object {
        const val TYPE_SERIES = 0
        const val TYPE_SORTING = 1
        const val TYPE_STATUS = 2
    }
}
