package com.symerex.client.connect.mobile.eas

import alerts.EasPresenter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Holds at most one EAS presenter, released and cleared on logout or refresh.
 */
class MobileEASController {
    /**
     * Presenter that observes EAS events.
     */
    var easPresenter: EasPresenter? = null
    var easService: Disposable? = null

    val profileManager: Lazy<ProfileManager> = lazy {
        (AppManager.dependencies as DependencyComponent).profileManager
    }

    /** The pending delayed refresh, cancelled when the app goes to the background. */
    var refreshCallback: io.reactivex.rxjava3.functions.Cancellable? = null

    /** The EAS alert on screen, if any. */
    var alertDialog: android.app.Dialog? = null

    val loginListener: LoginListener = object : LoginListener{
        // Logging out drops the presenter so no alerts arrive for a signed-out profile.
        override fun onLoggedOut() {
            easPresenter?.release()
            easPresenter = null
        }

        override fun onLoggedIn() {
            // Nothing to do: the presenter is made on the next refresh.
        }
    }

    val refreshController: Runnable = Runnable { refreshService() }

    fun refreshService() {
        // The old presenter is released before a new one is made, so two presenters never
        // subscribe at once.
        easPresenter?.release()
        easPresenter = null
        val easConnector =
            (AppManager.dependencies as DependencyComponent).restConnectorProvider
                .get().getNewService<EAS>(
                    EAS::class.java
                )
        easPresenter = EasPresenter(easConnector, CoreServices.getClientConfig(), profileManager.value)

        // if stb has fipscode immediately subscribe
        val fipsCode = profileManager.value.getExtendedProperty("fips_code")
        // Subscription starts only with a non-empty fips code; otherwise the presenter stays idle.
        if (StringUtils.isNotEmpty(fipsCode)) {
            easPresenter?.subscribe(fipsCode)
        }
    }
}
