package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Same kind-based cast as ResponseMapper, but with its own type table; unknown kinds cast to
 * String.
 */
class ResultMapper(
  val mapper: (Any?) -> Any?,
  val kind: Int
): oh.f_2<Any?, Any?> {
  override fun call(data: Any?): Any? {
    return when (kind) {
      0 -> mapper.invoke(data) as rx.n_2?
      1 -> mapper.invoke(data) as rx.n_2?
      2 -> mapper.invoke(data) as rx.b_2?
      3 -> mapper.invoke(data) as rx.p_2?
      4 -> mapper.invoke(data) as rx.b_2?
      5 -> mapper.invoke(data) as rx.n_2?
      6 -> mapper.invoke(data) as rx.n_2?
      7 -> mapper.invoke(data) as ContentData?
      8 -> mapper.invoke(data) as Boolean?
      9 -> mapper.invoke(data) as rx.n_2?
      else -> mapper.invoke(data) as String?
    }
    
  }
}
