package functional

import of.d_2

/**
 * Five-argument function type that declares no method of its own beyond d_2.
 */
interface Function5<in T1, in T2, in T3, in T4, in T5, out TResult> : d_2<TResult>
