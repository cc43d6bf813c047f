/*
 * Serves as an RxJava error callback that logs a failure through the shared EventLogger, tagged
 * with the action or topic string given at construction.
 */
package app.stream.logging

import com.symerex.client.connect.core.log.EventLogger
import rx.functions.Action1

// Mode 0 logs stream session action failures, any other mode logs topic unsubscribe failures.
class ErrorLogAction(private val action: String, private val mode: Int) : Action1<Any?> {
	override fun call(throwable: Any?) {
		when(mode) {
			0 -> {
				EventLogger.getInstance().
					logError(
						"SymerexStreamSession",
						"got error \"{}\" posting stream session action {}",
							throwable as Throwable?,
						action
					)
			}
			else -> {
				// This branch expects a non-null Throwable, since its message goes into the log
				// text.
				EventLogger.getInstance()
					.logError("AwsIotManager", "Error! Failed to unsubscribe for topic $action, ${(throwable as Throwable).message}")
			}
		}
	}

}
