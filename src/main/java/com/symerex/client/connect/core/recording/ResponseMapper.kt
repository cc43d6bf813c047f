/*
 * Wraps a mapping function as an RxJava Func1 and checks its result against a type chosen by kind.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramResponse

/**
 * Casts the mapper's result to the type expected for its kind; an unknown kind falls back to
 * rx.Observable.
 */
class ResponseMapper(
  private val mapper: (Any?) -> Any?,
  private val kind: Int
): rx.functions.Func1<Any?, Any?> {
  /**
   * Every cast is to a nullable type, so a null result passes through, while a result of the wrong
   * type throws ClassCastException. For generic types only the raw class is checked, so kind 3
   * accepts any List. Kinds 1, 4, 5, 6 and 9 make the same Observable check as the fallback.
   */
  override fun call(data: Any?): Any? {
    return when (kind) {
      0 -> mapper.invoke(data) as ProgramResponse?
      1 -> mapper.invoke(data) as rx.Observable<*>?
      2 -> mapper.invoke(data) as ContentData?
      3 -> mapper.invoke(data) as List<*>?
      4 -> mapper.invoke(data) as rx.Observable<*>?
      5 -> mapper.invoke(data) as rx.Observable<*>?
      6 -> mapper.invoke(data) as rx.Observable<*>?
      7 -> mapper.invoke(data) as rx.Single<*>?
      8 -> mapper.invoke(data) as Float?
      9 -> mapper.invoke(data) as rx.Observable<*>?
      10 -> mapper.invoke(data) as ScheduledEpisodeLoader.ScheduledEpisodeBatch?
      else -> mapper.invoke(data) as rx.Observable<*>?
    }
    
  }
}
