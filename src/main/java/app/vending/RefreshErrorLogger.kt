package app.vending

import gf.Consumer

class RefreshErrorLogger(private val refresher: PeriodicRefresher) :
	Consumer<Throwable> {
	/**
	 * This only logs; no result is reported to any consumer.
	 */
	override fun accept(throwable: Throwable) {
		refresher.apply {
			logger.error("Periodic Refresher: Error in startPeriodicRefresh $throwable")
		}
	}
}
