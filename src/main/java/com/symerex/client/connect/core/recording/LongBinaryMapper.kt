package com.symerex.client.connect.core.recording

/**
 * Adapts a two-argument Kotlin function to rx.functions.Func2 and returns its result unchanged.
 */
class LongBinaryMapper(private val function: (Long?, Any?) -> Long?): rx.functions.Func2<Long?, Any?, Long?> {
  override fun call(input1: Long?, input2: Any?): Long? {
    return function(input1, input2)
  }
}
