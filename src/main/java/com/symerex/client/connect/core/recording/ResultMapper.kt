/*
 * Wraps a mapping function as an RxJava Func1 and casts its result to a type chosen by kind.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData

class ResultMapper(
  val mapper: (Any?) -> Any?,
  val kind: Int
): rx.functions.Func1<Any?, Any?> {
  /**
   * Unlike ResponseMapper, an unlisted kind expects a String. A null result passes every branch,
   * while a result of the wrong type throws ClassCastException.
   */
  override fun call(data: Any?): Any? {
    return when (kind) {
      0 -> mapper.invoke(data) as rx.Observable<*>?
      1 -> mapper.invoke(data) as rx.Observable<*>?
      2 -> mapper.invoke(data) as rx.Completable?
      3 -> mapper.invoke(data) as rx.Single<*>?
      4 -> mapper.invoke(data) as rx.Completable?
      5 -> mapper.invoke(data) as rx.Observable<*>?
      6 -> mapper.invoke(data) as rx.Observable<*>?
      7 -> mapper.invoke(data) as ContentData?
      8 -> mapper.invoke(data) as Boolean?
      9 -> mapper.invoke(data) as rx.Observable<*>?
      else -> mapper.invoke(data) as String?
    }
    
  }
}
