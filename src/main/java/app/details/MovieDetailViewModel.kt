/*
 * Holds the state of a movie detail screen, with one LiveData for the details and one for the
 * recommendations. loadMovieDetails loads a MovieInfoModel and then fetches its content.
 * getRecommendedForYou fetches related content. MovieDetailObserver, RecommendationsConsumer and
 * ErrorConsumer post the results into those LiveData fields. Each load keeps its Disposable so
 * that a newer load or onCleared can cancel it.
 */
package app.details

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symerex.client.connect.core.models.RelatedContentLoader
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.util.NetworkUtil
import io.reactivex.rxjava3.disposables.Disposable
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import app.playback.ContentLoader

class MovieDetailViewModel(application: Application) : AndroidViewModel(application) {

    val detailLiveData = MutableLiveData<MovieDetailState>()
    val recommendationsLiveData = MutableLiveData<RecommendationsState>()

    /** The recommendations load; disposed in onCleared. */
    var disposable: Disposable? = null

    /** The detail load; disposed when a new load starts and in onCleared. */
    private var detailDisposable: Disposable? = null


    fun loadMovieDetails(args: Bundle){
        // Cancel any detail load still running, so an earlier movie's result is not delivered to
        // the observer.
        detailDisposable?.dispose()
        // Reset both states immediately; setValue must run on the main thread.
        detailLiveData.setValue(null)
        recommendationsLiveData.setValue(null)

        if (!NetworkUtil.isNetworkAvailable(getApplication<Application>())) {
            EventLogger.getInstance().logDebug(TAG,
                TAG_SUFFIX + " loadMovieDetailInfo() network not available")
            // When offline, publish NETWORK_ERROR and start no request.
            detailLiveData.postValue(
                MovieDetailState( DataRequestStatus.NETWORK_ERROR)
            )
            return
        }

        // Missing bundle entries become empty strings rather than null.
        val args = MovieInfoModel.MovieArgs(args.getString("refid") ?: "", args.getString("reftype") ?: "",  args.getString("sharedid") ?: "")
        val model = MovieInfoModel( args)

        val completable = RxJavaInterop.toV3Completable(model.load())

        // emit the content only after the model has been loaded
        @Suppress("UNCHECKED_CAST")
        val source = io.reactivex.rxjava3.core.Single.defer {
            // The unchecked cast assumes ContentLoader.get() yields a Single of ContentData.
            ContentLoader(model, 2).get() as io.reactivex.rxjava3.core.Single<ContentData>
        }
        // Work runs on the IO scheduler and results arrive on the main thread; doOnSubscribe
        // captures the disposable for later cancellation.
        completable.andThen(source)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe { detailDisposable = it }
            .subscribe(MovieDetailObserver(this))
        }

    /** Loads the content related to [content] and publishes it as the recommendations state. */
    fun getRecommendedForYou(content: ContentData) {
        // Only one recommendations load is kept; the previous one is cancelled first.
        disposable?.dispose()
        disposable = RelatedContentLoader().loadRelated(content)
            .subscribe(RecommendationsConsumer<Any>(this), ErrorConsumer<Any>(this))
    }

    public override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        detailDisposable?.dispose()
        // clear the published states
        detailLiveData.setValue(null)
        recommendationsLiveData.setValue(null)
    }

    companion object {
        const val TAG: String = "NET003DEBUG"
        const val TAG_SUFFIX: String = "a"
        @JvmField
        val IDLE_STATE: Int = 0
    }

    inner class MovieDetailState(
        val status: DataRequestStatus,
        val content: ContentData? = null,
        throwable: Throwable? = null
    ) {
        val error: Throwable? = throwable
    }

    inner class RecommendationsState(
        val status: DataRequestStatus,
        val data: List<*>? = null,
        val error: Throwable? = null
    )
}
