/*
 * Adapts an Action to Action1 by calling it and discarding its result.
 */
package com.symerex.client.connect.core.search

import lambdas.Action
import reactive.Action1

class FunctionAction1(private val function: Action) : Action1 {
    override fun call(arg: Any?) {
        function.invoke(arg)
    }
}
