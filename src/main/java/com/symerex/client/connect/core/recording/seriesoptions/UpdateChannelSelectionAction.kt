package com.symerex.client.connect.core.recording.seriesoptions

import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.lifecycle.LifecycleTaskRunner
import rx.android.schedulers.AndroidSchedulers
internal class UpdateChannelSelectionAction(private val presenter: DalnoVikOptionsPresenter) : () -> Unit {

    /**
     * Changing channels starts by cancelling the series' current recording; success goes to task 4
     * and failure to CancelDalnoVikErrorAction.
     */
    override fun invoke() {
        presenter.actionPresenter.showLoading()

        val model = presenter.model
        // Results are observed on the main thread because both callbacks update the UI.
        presenter.recordingManager.cancelDalnoVikById(model.seriesId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LifecycleTaskRunner(presenter, 4),
                KotlinFunctionAdapter(CancelDalnoVikErrorAction(presenter), 7))
    }
}
