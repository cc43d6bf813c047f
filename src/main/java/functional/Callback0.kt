/*
 * Declares a zero-argument function type that is invoked with call syntax.
 */
package functional

import kotlin.Function

interface Callback0<out R> : Function<R> {
    operator fun invoke(): R
}
