/*
 * Adapts a Kotlin function that takes one value to RxJava's Action1, so it can be passed to
 * operators such as doOnSuccess that expect an Action1.
 */
package com.symerex.client.connect.core.device

import rx.functions.Action1

class CallbackSwitch(private val callback: (Any?) -> Unit, private val branch: Int) : Action1<Any?> {
    override fun call(value: Any?) {
        // Every branch, including else, passes the value unchanged to the same callback, so the
        // result is the same for any branch number.
        when (branch) {
            0 -> callback(value)
            1 -> callback(value)
            2 -> callback(value)
            3 -> callback(value)
            4 -> callback(value)
            5 -> callback(value)
            6 -> callback(value)
            7 -> callback(value)
            8 -> callback(value)
            9 -> callback(value)
            10 -> callback(value)
            11 -> callback(value)
            12 -> callback(value)
            13 -> callback(value)
            14 -> callback(value)
            15 -> callback(value)
            16 -> callback(value)
            17 -> callback(value)
            18 -> callback(value)
            19 -> callback(value)
            20 -> callback(value)
            21 -> callback(value)
            22 -> callback(value)
            23 -> callback(value)
            24 -> callback(value)
            else -> callback(value)
        }
    }
}
