package app.playback

import com.symerex.client.connect.core.datasources.ResponseMapper
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.models.SeriesEpisodes2
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.core.recording.RecordingUtils







/**
 * Not so generic generic loader, distinguished by an internal tag
 */
class ContentLoader(val source: Any?, val kind: Int) : io.reactivex.rxjava3.functions.Supplier<Any?> {
    /**
     * Kind 0 stores the channel media classes first, then fetches data for each one, with a
     * fallback per class so one failure does not end the merged completable.
     */
    override fun get(): Any? {
        return when (kind) {
            0 -> {
                val builder = source as PlaybackUrlBuilder

                val set = PlaybackUrlBuilder.collectMediaClasses(builder.epgRepository.getChannelList())
                PlaybackUrlBuilder.log("Channel Dynamic Media Classes: $set")
                builder.channelMediaClasses = HashSet<String?>(set)

                val list = ArrayList<io.reactivex.rxjava3.core.Completable>()
                for (s in set as HashSet<String>) {
                    val completable = builder.fetchMediaData(s)
                    val fallback = CompletableFallback(builder, s)
                    list.add(completable.onErrorResumeNext(fallback).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()))
                }
                io.reactivex.rxjava3.core.Completable.merge(list)
            }

            2 -> {
                val model = source as MovieInfoModel

                val content = model.content
                // A model with no content throws instead of emitting, and callers of the supplier
                // see that as the error.
                if (content != null) {
                    io.reactivex.rxjava3.core.Single.just(content)
                } else throw NoSuchElementException()
            }
            1 -> {
                val model: SeriesEpisodes2 = source as DalnoVikItem

                val flag = DalnoVikItem.DEFAULT_FLAG
                val recordingUtils = RecordingUtils
                val seriesId = model.seriesId
                // Upcoming episodes are loaded only for series that have a recording set;
                // otherwise the result is empty.
                if (RecordingUtils.isSeriesScheduled(seriesId, null)) {
                    EventLogger.getInstance()
                        .logDebug("p", "Series Recording Set. Loading upcoming programs scheduled for recording.")
                    hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(
                        recordingUtils.fetchUpcomingEpisodesForDalnoVik(
                            seriesId, RecordingUtils.getSeriesChannelIds(seriesId)
                        ).filter { ResponseMapper(17).call(it) as Boolean }.take(1)
                    )
                } else io.reactivex.rxjava3.core.Observable.empty<Any>()
            }
            // The content-purchase sync that used kind 3 has no caller in this tree.
            else -> throw IllegalArgumentException("Unknown loader kind $kind")
        }
    }
}
