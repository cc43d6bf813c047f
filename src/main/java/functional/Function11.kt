package functional

import kotlin.Function

/**
 * Eleven-argument function type that declares no method of its own beyond Function.
 */
interface Function11<in T1, in T2, in T3, in T4, in T5, in T6, in T7, in T8, in T9, in T10, in T11, out TResult> : Function<TResult>
