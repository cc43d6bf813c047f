package functional

import kotlin.Function

/**
 * Seven-argument function type that declares no method of its own beyond Function.
 */
interface Function7<in T1, in T2, in T3, in T4, in T5, in T6, in T7, out TResult> : Function<TResult>
