/*
 * Publishes a failed recommendations load as a DATA_ERROR recommendations state with the
 * throwable.
 */
package app.details

import com.symerex.client.connect.core.util.DataRequestStatus
import io.reactivex.rxjava3.functions.Consumer

class ErrorConsumer<T>(val viewModel: MovieDetailViewModel) : Consumer<Any> {
    override fun accept(error: Any) {
        // The error must be a Throwable, or this cast throws.
        val e = error as Throwable
        viewModel.recommendationsLiveData.postValue(viewModel.RecommendationsState(DataRequestStatus.DATA_ERROR, error = e))
        e.printStackTrace()
    }
}
