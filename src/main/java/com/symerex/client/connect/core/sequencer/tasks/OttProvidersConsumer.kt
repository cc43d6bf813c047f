/*
 * Handles a successful provider list load for OttProvidersTask. The list itself is never read;
 * only the provider's loaded state and ottSupported decide the outcome.
 */
package com.symerex.client.connect.core.sequencer.tasks

import alert.ErrorAlert
import com.symerex.client.connect.core.ui.alert.ErrorType
import io.reactivex.rxjava3.functions.Consumer

class OttProvidersConsumer(private val providersTask: OttProvidersTask?) : Consumer<List<*>> {
    override fun accept(providers: List<*>) {
        // providersTask!! throws on null. A loaded provider completes the task only when OTT is
        // supported, because execute already completes it otherwise.
        if (providersTask!!.ottAppProvider.isLoaded) {
            if (providersTask.ottSupported) {
                providersTask.taskComplete()
            }
        } else if (providersTask.ottSupported) {
            // Reached only when loading left the provider unloaded and OTT is supported; the alert
            // cannot be cancelled.
            val builder = ErrorAlert.ErrorAlertBuilder(ErrorType.DATA_ERROR)
            builder.disableCancel()
            // The start cannot go on without the providers: closing the alert fails the task.
            builder.errorCallback = ErrorAlert.ErrorTypeCallback { providersTask.taskError(Exception("OTT providers not loaded")) }
            builder.show()
        }
    }
}
