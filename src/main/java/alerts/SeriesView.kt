/*
 * Holds the process-wide list that AlertPresenter walks after each dialog is shown; copy-on-write,
 * so registering during that walk does not disturb it.
 */
package alerts

import java.util.concurrent.CopyOnWriteArrayList

/** The listeners the login screen keeps to learn that an alert was shown over it. */
object SeriesView {
    @JvmField val loginAlertListeners: MutableList<AlertListener> = CopyOnWriteArrayList()
}
