/*
 * An Action0 chosen by type. Type 0 starts paging through all recordings on the IO scheduler and
 * feeds them to the progressive loader's subscriber. Other types clear the scheduled episode
 * loader's loading flag. Only when that loader is refreshing do they also store the current time
 * as its update timestamp.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording
import com.symerex.client.util.TimeUtils
import rx.Observable
import rx.schedulers.Schedulers

class RecordingSyncAction(val loader: Any,
                          val type: Int)
    : rx.functions.Action0 {

    override fun call() {
        if (type == 0) {
            val wrapper = loader as RecordingLoaderV53.ProgressiveLoader
            Observable.unsafeCreate(PaginatedRecordingsSubscribe(wrapper.outer) as Observable.OnSubscribe<List<Recording?>?>)
                    .subscribeOn(Schedulers.io())
                    .subscribe(wrapper.subscriber)
        } else {
            val episodeLoader = loader as ScheduledEpisodeLoader
            episodeLoader.isLoading = false
            if (episodeLoader.isRefreshing) {
                episodeLoader.sharedPrefsManager.setScheduledEpisodeUpdateTimestamp(TimeUtils.now())
            }
        }
    }
}
