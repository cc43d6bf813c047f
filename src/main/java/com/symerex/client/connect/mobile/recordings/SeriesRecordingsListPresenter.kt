/*
 * Each refresh chooses the scheduled or recorded load by showScheduled and cancels any load still
 * running. Results come back on the main thread and go to the view, and a failure goes to
 * showFailure. The model must be assigned before the first refresh. onDestroy drops the pending
 * load so that no result reaches a view that is gone.
 */
package com.symerex.client.connect.mobile.recordings

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.DeferredAction
import com.symerex.client.connect.core.recording.SeriesEpisodeRecordingsModel
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Loads the recorded ([showScheduled] false) or scheduled episodes of the model's series and hands
 * them to the view, with the series' recorded count and hours under recorded lists.
 */
class SeriesRecordingsListPresenter(val showScheduled: Boolean, val view: RecordingsView) {
    /**
     * Set by the owner before any refresh. Reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: SeriesEpisodeRecordingsModel
    private var subscription: Subscription? = null

    fun refreshRecordingsForSeriesAndLoadRecordedEpisodes() {
        subscription?.unsubscribe()
        val load = if (showScheduled) model.loadScheduledEpisodes() else model.loadRecordedEpisodes()
        subscription = load
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DeferredAction(this, 7)) { e -> view.showFailure(e) }
    }

    fun showEpisodes(episodes: List<ContentData>) {
        view.setRefreshing(model.isRecorded)
        view.showRecordings(episodes)
        if (!showScheduled && episodes.isNotEmpty()) {
            view.showErrorMessage(model.summary)
        }
    }

    fun onDestroy() {
        subscription?.unsubscribe()
        subscription = null
    }
}
