/*
 * A mutable currentValue sits beside notifyChanged; the interface stores nothing itself and
 * enforces no order of calls.
 */
package changes

/**
 * Tells its listeners of a new int value (a state, a count). Its last notified value is kept in
 * [currentValue], so a caller notifies only when the value it got differs from it.
 */
interface ChangeNotifier {
    var currentValue: Int

    fun notifyChanged(value: Int)
}
