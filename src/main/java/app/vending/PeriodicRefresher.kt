/*
 * Holds the vending service, a logger named after VendingManager, and a nullable subscription
 * handle, which the trigger and error-logger consumers share.
 */
package app.vending

import org.slf4j.LoggerFactory
import com.symerex.client.vending.VendingManager
import com.symerex.client.vending.VendingRefresher
import org.slf4j.Logger

internal class PeriodicRefresher(val vendingService: VendingRefresher) {
	val logger: Logger = LoggerFactory.getLogger(VendingManager::class.java)
	var subscription: io.reactivex.rxjava3.disposables.Disposable? = null
}
