package functional

import kotlin.Function

/**
 * Five-argument function type that declares no method of its own beyond Function.
 */
interface Function5<in T1, in T2, in T3, in T4, in T5, out TResult> : Function<TResult>
