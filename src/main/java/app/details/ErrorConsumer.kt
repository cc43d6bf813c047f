package app.details

import com.symerex.client.connect.core.util.DataRequestStatus
import gf.d_2

class ErrorConsumer<T>(val viewModel: MovieDetailViewModel) : d_2<Any?> {
    override fun accept(error: Any?) {
        // A null or non-Throwable argument fails this cast before any state is published.
        val e = error as Throwable
        viewModel.recommendationsLiveData.i(app.details.RecommendationsState(DataRequestStatus.DATA_ERROR, error = e))
        e.printStackTrace()
    }
}
