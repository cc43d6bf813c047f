package functional

import kotlin.Function

/**
 * Six-argument function type that declares no method of its own beyond Function.
 */
interface Function6<in T1, in T2, in T3, in T4, in T5, in T6, out TResult> : Function<TResult>
