/*
 * Fetches the recordings from the guide API into RecordingStorage as two parallel loads. A single
 * details request replaces the stored series recordings and publishes the old and new sets as a
 * DalnoVikUpdate. A paged, backpressured stream feeds ProgressiveSubscriber, which saves each page
 * without its error-status entries. loadAllRecordings merges both loads and keeps the status
 * string up to date. pause and resume act only while that status is "in_progress".
 */
package com.symerex.client.connect.core.recording

import app.playback.SwitchedCallback
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.api.GuideRecordingApi
import com.symerex.client.connect.core.util.rx.BackpressureSubscriber
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.DalnoVikDetailsResponse
import storage.RecordingStorage
import database.RecordingDatabase
import rx.Completable
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class RecordingLoaderV53(internal val api: GuideRecordingApi?, internal val storage: RecordingStorage): RecordingDataSource {
  private val dalnoVikPublisher =
    PublishSubject.create<DalnoVikUpdate>()

  internal var status = "not_started"

  private lateinit var progressiveRecordingLoader: ProgressiveLoader

  /**
   * status becomes "in_progress" only when the merged load is subscribed, which happens after
   * loadAllRecordings has created progressiveRecordingLoader, so the lateinit field is set
   * whenever this check passes.
   */
  override fun pause() {
    if (status == "in_progress") {
      progressiveRecordingLoader.subscriber.paused = true
    }
  }

  override fun fetchRecordingByProgramId(programId: String): Single<Recording?> {
    // The server's recording of the program for the active profile.
    return Single.defer { api!!.service.fetchRecordingDetailsByProgramIdV53(api.getSessionId(), api.getUserId(), programId).map<Recording?> { it } }
  }

  override fun resume() {
    if (status == "in_progress") {
      val subscriber = progressiveRecordingLoader.subscriber
      // Only a paused subscriber asks for another page, so calling resume without a prior pause
      // requests nothing extra.
      if (subscriber.paused) {
        subscriber.paused = false
        subscriber.requestNext()
      }
    }
  }

  override fun observeRecordings(): Observable<DalnoVikUpdate> {
    return dalnoVikPublisher
  }

  override fun getStatus(): String {
    return status
  }

  override fun loadAllRecordings(): Completable {
    // Each call replaces the loader, so pause and resume always act on the latest load.
    progressiveRecordingLoader = ProgressiveLoader()

    @Suppress("UNCHECKED_CAST")
    val dalnoVikLoader = Single.defer(RecordingTaskCallable(this, 1) as java.util.concurrent.Callable<Single<DalnoVikDetailsResponse>>)
      .doOnSuccess { response: DalnoVikDetailsResponse ->
        EventLogger.getInstance().logDebug("RecordingLoader", "Store series recordings")
        // The stored series list is read before the new one is saved, so the update carries both
        // the previous and the new recordings.
        val seriesRecordings = storage.allSeriesRecordings
        val newSeriesRecordings = response.series_recording_details!!
        val update = DalnoVikUpdate(
          seriesRecordings,
          newSeriesRecordings,
        )
        storage.saveSeriesRecordings(newSeriesRecordings)
        dalnoVikPublisher.onNext(update)
      }
      .onErrorReturn { SwitchedCallback(6).call(it); null }
      .toCompletable()
      .subscribeOn(Schedulers.io())

    // Completes when ProgressiveSubscriber completes the signal subject, and fails when it
    // forwards an error.
    val progressiveLoader = Completable.fromObservable(
      progressiveRecordingLoader.completionSignal
        .doOnSubscribe(RecordingSyncAction(progressiveRecordingLoader, 0))
        .doOnCompleted(RecordingFlagAction(progressiveRecordingLoader, 0))
    )
      .subscribeOn(Schedulers.io())

    // Both loads run in parallel, and any error that reaches this point comes from the paged load.
    // The error sets status to "error", and onErrorComplete then turns it into completion, so
    // callers check getStatus rather than the Completable.
    return Completable.merge(dalnoVikLoader, progressiveLoader)
      .doOnSubscribe { status = "in_progress" }
      .doOnCompleted(RecordingStateAction(this, 1))
      .doOnError { status = "error" }
      .onErrorComplete()
  }

  internal class LoaderState {
    var state: String? = null
  }

  /** Where the paged recordings load stands: the cursor of the next page. */
  class PageState {
    var cursor: String? = null
  }

  internal inner class ProgressiveLoader {
    val completionSignal: PublishSubject<Boolean> = PublishSubject.create()
    val subscriber = ProgressiveSubscriber(this@RecordingLoaderV53, this)
    val outer: RecordingLoaderV53
      get() = this@RecordingLoaderV53

    internal inner class ProgressiveSubscriber(private val recordingLoader: RecordingLoaderV53, private val progressiveLoader: ProgressiveLoader) : BackpressureSubscriber<List<Recording?>?>() {

      /** Set when the last page has been stored. */
      var finished = false

      fun requestNext() = request(1)

      /**
       * A null page is skipped. For example, a page of three recordings with one in status "error"
       * saves two.
       */
      override fun onItem(recordings: List<Recording?>?) {
        if (recordings != null) {
          // Filter out error recordings
          val filtered: MutableList<Recording> = ArrayList()
          for (recording in recordings) {
            if (recording!!.recording_status != "error") {
              filtered.add(recording)
            }
          }
          recordingLoader.storage.saveRecordings(filtered)
        }
      }

      /**
       * A database-backed storage is told the refresh finished before the completion signal is
       * sent, so this step comes first, ahead of the merged Completable's completion.
       */
      override fun onCompleted() {
        (recordingLoader.storage as? RecordingDatabase)?.onRefreshCompleted(null)
        progressiveLoader.completionSignal.onCompleted()
      }

      override fun onError(e: Throwable) {
        progressiveLoader.completionSignal.onError(e)
      }
    }
  }
}
