/*
 * On each tick of any type, logs and starts a refresh on the refresher's vending service, then
 * reports true on completion or false on error.
 */
package app.vending

import io.reactivex.rxjava3.functions.Consumer

internal class PeriodicRefreshTrigger<T : Any>(
	private val refresher: PeriodicRefresher,
	private val resultConsumer: Consumer<Boolean>
) : Consumer<T> {
	override fun accept(tick: T) {
		refresher.apply {
			logger.info("Periodic Refresher: Periodic refresh triggers refresh Subscriptions")
			vendingService.refresh().subscribe(
				{ resultConsumer.accept(true) },
				ErrorToFalseConsumer(resultConsumer)
			)
		}
	}
}
