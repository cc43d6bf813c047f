package functional

import of.d_2

/**
 * One-argument callable; invoke() lets an instance be called as action(arg).
 */
interface Action<in T1, out TResult> : d_2<TResult> {

    operator fun invoke(arg1: T1): TResult

}
