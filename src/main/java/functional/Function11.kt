package functional

import of.d_2

/**
 * Eleven-argument function type that declares no method of its own beyond d_2.
 */
interface Function11<in T1, in T2, in T3, in T4, in T5, in T6, in T7, in T8, in T9, in T10, in T11, out TResult> : d_2<TResult>
