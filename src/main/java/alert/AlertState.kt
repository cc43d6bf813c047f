/*
 * Holds a retry action and a pending flag; its inner alert's test returns false.
 */
package alert

class AlertState {
    var retryAction: Runnable? = null
    var pending: Boolean = false
    inner class NonCancelableAlert(builder: SimpleAlert.SimpleAlertBuilder) : AlertBase(builder) {
        override fun test(): Boolean { return false }
    }
}
