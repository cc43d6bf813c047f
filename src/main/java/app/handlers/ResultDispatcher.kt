/*
 * Acts as a single lifecycle observer whose integer kind, fixed at construction, picks how each
 * changed value is applied to the given target. Kind 0 recovers a profile screen after a failed
 * profile switch and offers a retry alert. Kind 1 shows an empty state on a recordings screen. Any
 * other kind reloads modules on a module fragment.
 */
package app.handlers

import android.view.View
import androidx.lifecycle.Observer
import app.details.episodes.ShowAction
import app.error.NetworkErrorAlert
import app.error2.ErrorLabel
import com.symerex.client.connect.core.profile.ProfileSwitchError
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.mobile.profile.ProfileActivity
import com.symerex.client.connect.mobile.recordings.screens.RecordedFragment
import com.symerex.client.connect.tv.modules.ModuleContainerFragment as ModulesFragment
import com.symerex.client.rest.RestUtil
import com.symerex.client.util.StringUtils
import rx.android.schedulers.AndroidSchedulers
// One observer type shared by several screens; kind selects the handling for target
class ResultDispatcher(private val target: Any, private val kind: Int) : Observer<Any?> {
    private operator fun invoke(value: Any?) {
        // Target and value are cast without checks for each kind, so a kind paired with the wrong
        // target or value type throws ClassCastException on the first change.
        when (kind) {
            0 -> {
                val instance = target as ProfileActivity
                val result = value as ProfileSwitchError
                val profileId = result.profileId
                // The screen is made clickable again and its spinner hidden before the alert
                // appears.
                instance.setChildrenClickable(true)
                instance.progressSpinnerView?.visibility = View.INVISIBLE
                val cause = result.error
                val statusCode = RestUtil.diagnosticCode(cause)
                // With no diagnostic code the alert code is empty; otherwise an ErrorLabel with
                // prefix NET, indexed by the code and given the cause, supplies the label.
                val code =
                    if (statusCode == null) ""
                    else ErrorLabel("NET").apply {
                        index = statusCode
                        applyError(cause)
                    }.label()

                val builder = NetworkErrorAlert.ErrorAlertBuilder("Profile selection error: $cause")
                builder.setCode(code)
                // Retry repeats the profile click with the profile id from the failed switch.
                builder.setRetryCallback(functions.Action { instance.onProfileClick(profileId) })
                builder.show()
            }

            1 -> {
                val instance = target as RecordedFragment
                // A null error state changes nothing; any non-null state shows the empty state.
                val er = value as ManageRecordingsViewModel.ErrorState?
                if (er != null) {
                    instance.holder?.showEmptyState()
                }
            }

            else -> {
                val instance = target as ModulesFragment
                val contentId = value as String?
                if (StringUtils.isNotEmpty(contentId)) {
                    val data = arrayOf(contentId)
                    // A running load subscription is unsubscribed and cleared before the spinner
                    // shows and the modules load again.
                    instance.loadSubscription?.apply {
                        unsubscribe()
                        instance.loadSubscription = null
                    }
                    instance.showLoading(true)

                    instance.loadModules()
                }
            }
        }
    }

    /**
     * Every change goes straight to invoke with the raw value.
     */
    override fun onChanged(result: Any?) { invoke(result) }
}
