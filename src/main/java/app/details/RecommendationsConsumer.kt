/*
 * Publishes a related-content result as a SUCCESS recommendations state; the result must be a
 * List.
 */
package app.details

import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.functions.Consumer

class RecommendationsConsumer<T>(val viewModel: MovieDetailViewModel) : Consumer<Any> {
    override fun accept(result: Any) {
        val recommendationList = result as List<*>
        // An empty list posts nothing and leaves the current state unchanged.
        if (StringUtils.isNotEmpty(recommendationList)) {
            viewModel.recommendationsLiveData.postValue(viewModel.RecommendationsState(DataRequestStatus.SUCCESS,  recommendationList))
        }
    }
}
