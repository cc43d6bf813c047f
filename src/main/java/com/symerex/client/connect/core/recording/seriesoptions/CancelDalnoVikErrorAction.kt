/*
 * Error callback that ignores the failure and sends the presenter's navigator back to the summary
 * screen.
 */
package com.symerex.client.connect.core.recording.seriesoptions

internal class CancelDalnoVikErrorAction(private val presenter: DalnoVikOptionsPresenter) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        presenter.navigator.showSummary()
    }
}
