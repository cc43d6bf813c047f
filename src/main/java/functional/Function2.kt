/*
 * Declares a two-argument function type that is invoked with call syntax.
 */
package functional

import kotlin.Function

interface Function2<in T1, in T2, out R> : Function<R> {
    operator fun invoke(arg1: T1, arg2: T2): R
}
