/*
 * Runs the menu's logout and profile-switch actions and reports switch results to the attached
 * view. Logout hands the emitter to the login controller inside a callback. A profile switch
 * subscribes to the profile manager's single on the background scheduler and delivers the result
 * on the main scheduler. The view field is shared state, and it is cast to MenuLayoutCallback to
 * reach the layout. With no view set, a successful switch still updates the profile manager, but
 * an error shows nothing.
 */
package com.symerex.client.connect.mobile.menu

import app.error.NetworkErrorAlert
import app.error2.ErrorLabel
import app.helpers.ConfigDecryptor
import app.imageload.DispatchAction
import app.helpers.ConfigDecryptor as AppSchedulers
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.RestUtil
import com.symerex.client.rest.data.Profile
import io.reactivex.rxjava3.core.CompletableEmitter
import rx.Subscription

class MenuModel(
    val profileManager: ProfileManager,
    appSchedulers: AppSchedulers,
    val loginController: LoginController
) {
    val schedulers: ConfigDecryptor = appSchedulers
    var switchSubscription: Subscription? = null
    var view: MenuListener? = null

    interface MenuListener

    /**
     * The emitter is passed on inside a LogoutCallback, and this method itself neither completes
     * nor errors it.
     */
    fun logoutWithEmitter(emitter: CompletableEmitter) {
        loginController.logUserOut(LogoutCallback(emitter))
    }

    fun switchProfile(profileId: String) {
        // Cancels any switch still in flight, so only the newest request's result can reach the
        // view.
        switchSubscription?.unsubscribe()
        switchSubscription = null
        val singleSubmit = profileManager.switchActiveProfileSingle(profileId)
        val schedulers = schedulers
        switchSubscription = singleSubmit.subscribeOn(schedulers.backgroundScheduler())
            .observeOn(schedulers.mainScheduler())
            .subscribe(object : rx.SingleSubscriber<Profile>() {
                override fun onError(error: Throwable) {
                    val listener = view
                    if (listener != null) {
                        val switchProfile = listener
                        val errorAlert = (switchProfile as MenuLayoutCallback).layout
                        errorAlert.onProfileSwitchFailed()
                        val errorCode = RestUtil.diagnosticCode(error)
                        // With no diagnostic code no ErrorLabel is built and the alert gets a
                        // blank message; otherwise the label is built from the code and the error.
                        val errorLabel = if (errorCode == null) "" else ErrorLabel("NET").apply {
                            index = errorCode
                            applyError(error)
                        }.label()
                        NetworkErrorAlert.ErrorAlertBuilder("Menu Layout switchProfile error: $error").apply {
                            message = errorLabel
                            // Retry is handed the same layout and profileId, so it repeats this
                            // exact switch.
                            setRetryCallback(DispatchAction(3, errorAlert, profileId))
                        }.show()
                    }
                }

                override fun onSuccess(profile: Profile) {
                    // Clears the stored last profile before setting it again, then marks a profile
                    // as selected.
                    profileManager.clearLastLoggedInProfile()
                    ProfileManager.setLastLoggedInProfile()
                    profileManager.setProfileSelected(true)
                    val listener = view
                    if (listener != null) {
                        MenuLayout.onProfileSwitched((listener as MenuLayoutCallback).layout, profile)
                    }
                }
            })
    }
}
