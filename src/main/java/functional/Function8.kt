package functional

import of.d_2

/**
 * Eight-argument function type that declares no method of its own beyond d_2.
 */
interface Function8<in T1, in T2, in T3, in T4, in T5, in T6, in T7, in T8, out TResult> : d_2<TResult>
