/*
 * Turns any error into a false result for the wrapped consumer and drops the throwable.
 */
package app.vending

import io.reactivex.rxjava3.functions.Consumer

class ErrorToFalseConsumer(private val resultConsumer: Consumer<Boolean>) : Consumer<Throwable> {
	override fun accept(throwable: Throwable) {
		resultConsumer.accept(false)
	}
}
