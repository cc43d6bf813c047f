/*
 * Adapts a one-argument Kotlin function to an Rx Action1 by passing each emitted value straight to
 * it.
 */
package com.symerex.client.connect.core.recording

class RecordingCallAction(val recordingFun: Function1<Any?, Unit>,
                          val type: Int)
    : rx.functions.Action1<Any> {

    override fun call(response: Any?) {
        recordingFun.invoke(response)
    }
}
