/*
 * Declares a one-argument function type that is invoked with call syntax.
 */
package functional

import kotlin.Function

interface Action<in T1, out TResult> : Function<TResult> {

    operator fun invoke(arg1: T1): TResult

}
