/*
 * Declares a three-argument function type whose only method is call.
 */
package functional

import kotlin.Function

interface Function3<in T1, in T2, in T3, out R> : Function<R> {
    fun call(arg1: T1, arg2: T2, arg3: T3): R
}
