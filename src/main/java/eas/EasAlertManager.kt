/*
 * Reads the alert flag fresh on every access through a getter and stores no state of its own.
 */
package eas

import app.eas.alert.Disposable

/**
 * The EAS state the TV main screen checks before dispatching keys: while an EAN alert has
 * force-tuned its channel (app.eas.alert.Disposable.alertActive) keys are not dispatched.
 */
object EasAlertManager {
    @JvmStatic
    val forceTunerActive: Boolean
        get() = Disposable.alertActive
}
