package com.symerex.client.connect.core.sequencer.tasks

import alert.ErrorAlert
import com.symerex.client.connect.core.ui.alert.ErrorType
import io.reactivex.rxjava3.functions.Consumer

class OttProvidersErrorConsumer(private val task: OttProvidersTask?) : Consumer<Throwable> {
    /**
     * Load failures are only surfaced when OTT is supported. Without support, execute has already
     * completed the task.
     */
    override fun accept(throwable: Throwable) {
        if (task!!.ottSupported) {
           val builder = ErrorAlert.ErrorAlertBuilder(ErrorType.DATA_ERROR)
            builder.disableCancel()
            // The start cannot go on without the providers: closing the alert fails the task.
            builder.errorCallback = ErrorAlert.ErrorTypeCallback { task.taskError(throwable ?: Exception("OTT providers not loaded")) }
            builder.show()
        }
    }
}
