package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.rest.MobiRestConnector
import app.di.DependencyComponent
import rx.Observable
import rx.internal.operators.OnSubscribeFlattenIterable
import rx.internal.util.RxRingBuffer
import rx.internal.util.ScalarSynchronousObservable

/**
 * A [ContentDataSource] that searches channels by facets using the shared grouping search.
 */
class SharedChannelSearchDataSource :
    ContentDataSource<SearchRequest>(Type.SEARCH_SHARED_CHANNEL_WITH_FACET, SearchRequest::class.java) {
    /**
     * Results never page or refresh; both flags below are always false.
     */
    override fun fetchContent(params: SearchRequest?): Observable<*> {
        val request = params
        val service = (AppManager.dependencies as DependencyComponent).guideApi
        val response = service.searchDetailsWithSharedGroupingV2(MobiRestConnector.CACHE_TIME_DEFAULT, request?.params)
        val prefetch = RxRingBuffer.SIZE

        // Each step flattens the previous results; a scalar source is flattened directly.
        val firstMapper = Func1Adapter(`ChannelSearchByFacetsDataSource$createObservable$1`.b, 3)
        // A scalar response is flattened in place, without any buffering.
        val firstStep = if (response is ScalarSynchronousObservable<*>) {
            Observable.K(OnSubscribeFlattenIterable.OnSubscribeScalarFlattenIterable(response.t, firstMapper))
        } else {
            // Other responses are flattened with a prefetch of the ring buffer size.
            Observable.K(OnSubscribeFlattenIterable(response, firstMapper, prefetch))
        }

        val secondMapper = Func1Dispatcher(`ChannelSearchByFacetsDataSource$createObservable$2`.b, 1)
        // The same scalar shortcut is applied again to the output of the first step.
        val secondStep = if (firstStep is ScalarSynchronousObservable<*>) {
            Observable.K(OnSubscribeFlattenIterable.OnSubscribeScalarFlattenIterable(firstStep.t, secondMapper))
        } else {
            Observable.K(OnSubscribeFlattenIterable(firstStep, secondMapper, prefetch))
        }

        return secondStep.l(Func1Wrapper(`ChannelSearchByFacetsDataSource$createObservable$3`.b, 3))
    }

    override fun isHasMore(): Boolean = false

    override fun isRefreshable(): Boolean = false
}
