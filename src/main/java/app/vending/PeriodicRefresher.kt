package app.vending

import org.slf4j.LoggerFactory
import com.symerex.client.vending.VendingManager
import com.symerex.client.vending.VendingRefresher
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import org.slf4j.Logger

class PeriodicRefresher(val vendingService: VendingRefresher) {
	/**
	 * Entries are logged under the VendingManager class name for both the trigger and the error
	 * logger.
	 */
	val logger: Logger = LoggerFactory.getLogger(VendingManager::class.java)
	private var subscription: LambdaObserver? = null
}
