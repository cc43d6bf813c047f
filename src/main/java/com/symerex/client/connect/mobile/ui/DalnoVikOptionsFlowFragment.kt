/*
 * Full-screen dialog hosting a small flow of child screens in fragment_container: the summary, the
 * channel options and the extra-time settings, switched by the inner ActionListener. onViewCreated
 * wires the shared DalnoVikOptionsPresenter, then loads the model on the io scheduler and delivers
 * the result on the main thread; a load failure is logged and shown by RecordingErrorPresenter,
 * whose action dismisses the dialog. OptionsDialog routes back presses between the screens and
 * reports a default result when the dialog closes without a presenter subscription.
 */
package com.symerex.client.connect.mobile.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.DeferredActionTask
import com.symerex.client.connect.core.device.CallbackSwitch
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.PostRollSettingsModel
import com.symerex.client.connect.core.recording.RecordingActionsBase
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.recording.RecordingErrorPresenter
import com.symerex.client.connect.core.recording.DalnoVikModel
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsNavigator
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptions
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptionsPresenter
import com.symerex.client.connect.core.ui.TrackedDialogFragment
import rx.schedulers.Schedulers
import app.dalnovik.ExtraTimeFragment
import app.dalnovik.DalnoVikFragment
import app.dalnovik.DalnoVikOptionsFragment

class DalnoVikOptionsFlowFragment : TrackedDialogFragment() {
    val actionListener: ActionListener = ActionListener()
    val presenter: DalnoVikOptionsPresenter = DalnoVikOptionsPresenter()
    /**
     * The lateinit fields must be assigned by whoever creates this fragment before they are read;
     * reading one unset throws UninitializedPropertyAccessException.
     */
    lateinit var dalnoVikModel: DalnoVikModel
    var recordingModel: RecordingCallback? = null
    lateinit var optionsModel: DalnoVikOptions
    lateinit var actionPresenter: RecordingActionsBase
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog, because the theme passed to
        // OptionsDialog comes from it.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        // Throws IllegalStateException with this message when the fragment is not attached to an
        // activity.
        checkNotNull(activity) { "No activity available!" }
        return OptionsDialog(activity, this, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.setup(actionPresenter, dalnoVikModel, actionListener, recordingModel)
        dalnoVikModel.loadData()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(DeferredActionTask(this, 10), CallbackSwitch({ e: Any? ->
                    EventLogger.getInstance().logError("DalnoVikOptions", "Failed to Load Series Recording Options Model: $e")
                    // The error arrives untyped and is cast to Throwable; the dismiss action
                    // closes the whole dialog after the error is handled.
                    RecordingErrorPresenter(e as Throwable, null, functions.Action { dismiss() }, actionPresenter.stringProvider).handleError()
                }, 14))
    }


    inner class ActionListener : SeriesOptionsNavigator {
        /** The options have loaded (DeferredActionTask kind 10): the summary shows first. */
        fun onOptionsLoaded() = showSummary()

        override fun showChannels() {
            val f = DalnoVikOptionsFragment()
            f.model = optionsModel
            f.actionPresenter = presenter
            showFragment(f)
        }

        override fun showSummary() {
            val f = DalnoVikFragment()
            f.dalnoVikModel = dalnoVikModel
            f.dalnoVikOptionsPresenter = presenter
            showFragment(f)
        }

        override fun close() {
            dismiss()
        }

        override fun showTimeOptions() {
            val f = ExtraTimeFragment()
            // The extra-time screen starts from the recording option already held in
            // optionsModel.newOptions, and gets this listener as navigator so it can call back
            // into this flow.
            f.model = PostRollSettingsModel(optionsModel.newOptions.recordingOption, 0)
            f.seriesModel = optionsModel
            f.navigator = this
            showFragment(f)
        }

        fun showFragment(fragment: Fragment) {
            val transaction = childFragmentManager.beginTransaction()
            // Replace without addToBackStack: the back stack stays empty, so back presses reach
            // OptionsDialog.onBackPressed, which picks the next screen itself.
            transaction.replace(R.id.fragment_container, fragment, null)
            transaction.commit()
        }
    }

    class OptionsDialog(activity: FragmentActivity, val fragment: DalnoVikOptionsFlowFragment,
                        theme: Int) : Dialog(activity, theme) {
        override fun dismiss() {
            //The presenter depends on the dismiss callback
            //if the user decides to dismiss the dialog indirectly
            super.dismiss()
            val presenter = fragment.presenter
            // Dialog.cancel also ends in dismiss, so back-press cancels, close() and the error
            // path all reach this check; a null subscription yields onResult(0, false) when a
            // listener exists.
            if (presenter.subscription == null) {
                presenter.listener?.onResult(0, false)
            }
        }

        override fun onBackPressed() {
            val current = fragment.childFragmentManager.findFragmentById(R.id.fragment_container)
            if (current is DalnoVikFragment) {
                //Dismiss the dialog all together
                cancel()
            } else if (current != null) {
                //Time or other, go back to the episodes
                fragment.actionListener.showSummary()
            } else {
                //No child screen, dismiss the dialog
                cancel()
            }
        }
    }

    companion object {
        const val DEFAULT_OPTION = 0
    }
}
