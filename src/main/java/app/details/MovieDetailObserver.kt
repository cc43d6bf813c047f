/*
 * Receives the single result of the detail load started by MovieDetailViewModel.loadMovieDetails
 * and publishes it on detailLiveData. A success becomes a SUCCESS state with the content. A
 * failure is logged at debug level and becomes a DATA_ERROR state with the throwable.
 */
package app.details

import android.app.Application
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.util.NetworkUtil
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

class MovieDetailObserver(val viewModel: MovieDetailViewModel) : SingleObserver<ContentData> {
    /**
     * Left empty because the view model stores the disposable through doOnSubscribe.
     */
    override fun onSubscribe(d: Disposable) {}

    override fun onError(error: Throwable) {
        val message = String.format("error thrown during %s get details: {}, network available: {}",
            MovieDetailViewModel.TAG_SUFFIX)
        // Current network availability is passed to the logger along with the error.
        EventLogger.getInstance().logDebug(MovieDetailViewModel.TAG,
            message,
            error,
            NetworkUtil.isNetworkAvailable(viewModel.getApplication<Application>()))
        viewModel.detailLiveData.postValue(
            viewModel.MovieDetailState(DataRequestStatus.DATA_ERROR, throwable = error)
        )
    }

    override fun onSuccess(movie: ContentData) {
        viewModel.detailLiveData.postValue(viewModel.MovieDetailState(DataRequestStatus.SUCCESS, movie))
    }
}
