package functional

import of.d_2

/**
 * Callable that takes no arguments; invoke() lets an instance be called like a function.
 */
interface Callback0<out R> : d_2<R> {
    operator fun invoke(): R
}
