/*
 * Pushes its argument, cast to a nullable Boolean, into the view model's inHomeStatus value.
 */
package com.symerex.client.connect.mobile.playback

import functional.Action

class InHomeStatusCallback(private val viewModel: MobilePlaybackViewModel) : Action<Any?, Any> {
    override fun invoke(o1: Any?): Any {
        val inHome = o1 as Boolean?
        viewModel.inHomeStatus.setValue(inHome)
        return Unit
    }
}
