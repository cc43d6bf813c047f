/*
 * Logs any error as a periodic-refresh failure through the refresher's logger, with no rethrow and
 * no result reported.
 */
package app.vending

import io.reactivex.rxjava3.functions.Consumer

internal class RefreshErrorLogger(private val refresher: PeriodicRefresher) :
	Consumer<Throwable> {
	override fun accept(throwable: Throwable) {
		refresher.apply {
			logger.error("Periodic Refresher: Error in startPeriodicRefresh $throwable")
		}
	}
}
