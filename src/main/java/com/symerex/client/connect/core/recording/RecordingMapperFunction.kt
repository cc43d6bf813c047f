/*
 * Turns a Kotlin function or an episode list into an RxJava 1 Func1, picked by an integer kind.
 * Kinds 0 to 8 call source as a one-argument function and cast the result to the type that kind
 * expects. A mismatch therefore fails at the cast rather than further downstream. Any other kind
 * treats source as a list of DalnoVik episodes and arg as a series list. It returns an Observable
 * of the episodes whose series is in that list, each mapped through SeriesLookupErrorFunction.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.DalnoVik
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.util.StringUtils
import rx.functions.Func1
import rx.Observable
import rx.internal.operators.OnSubscribeFromIterable

/**
 * [Func1] that applies the wrapped function selected by [kind]
 */
class RecordingMapperFunction(
    val source: Any?,
    val kind: Int
) :
    Func1<Any?, Any?> {
    override fun call(arg: Any?): Any? {
        return when (kind) {
            // Kind 0 expects a Pair; kinds 1, 7 and 8 an Observable; 2, 3 and 6 ContentData; 4 a
            // Recording; and 5 a List.
            0 -> {
                val sourceInvoke = source as (Any?) -> Any?
                sourceInvoke(arg) as Pair<*, *>
            }
            1 -> {
                val sourceInvoke = source as (Any?) -> Any?
                sourceInvoke(arg) as Observable<*>
            }
            2 -> {
                val sourceInvoke = source as (Any?) -> Any?
                sourceInvoke(arg) as ContentData
            }
            3 -> {
                val sourceInvoke = source as (Any?) -> Any?
                sourceInvoke(arg) as ContentData
            }
            4 -> {
                val sourceInvoke = source as (Any?) -> Any?
                sourceInvoke(arg) as Recording
            }
            5 -> {
                val sourceInvoke = source as (Any?) -> Any?
                sourceInvoke(arg) as List<*>
            }
            6 -> {
                val sourceInvoke = source as (Any?) -> Any?
                sourceInvoke(arg) as ContentData
            }
            7 -> {
                val sourceInvoke = source as (Any?) -> Any?
                sourceInvoke(arg) as Observable<*>
            }
            8 -> {
                val sourceInvoke = source as (Any?) -> Any?
                sourceInvoke(arg) as Observable<*>
            }
            else -> {
                val episodes = source as List<DalnoVik>
                val seriesList = arg as List<SeriesData>

                // An empty series list gives an Observable that completes with no items.
                if (StringUtils.isEmpty(seriesList)) {
                    Observable.empty<Any>()
                } else {
                    val seriesMap = HashMap<String, SeriesData>()
                    for (series in seriesList) {
                        // If a series id appears twice, the later entry wins.
                        seriesMap[series.id] = series
                    }
                    Observable.from(episodes)
                        .filter(FilterFunction({ recording: DalnoVik -> seriesMap.containsKey(recording.series_id) }, 5))
                        .map(RecordingMapperFunction({
                            // Kind 2 makes each mapped result get cast to ContentData.
                            recording: DalnoVik ->
                            SeriesLookupErrorFunction(seriesMap).call(
                                recording
                            ) }, 2))
                }
            }
        }
    }
}
