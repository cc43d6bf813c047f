/*
 * Ties the mobile EAS controller's login listener and profile-selection subscription to the app
 * lifecycle: foregrounding rebuilds both and then refreshes the service, while backgrounding
 * cancels the pending refresh and tears both down.
 */
package eas

import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.LifecycleCallback
import com.symerex.client.connect.mobile.eas.MobileEASController
import hu.akarnokd.rxjava3.interop.RxJavaInterop

internal class EasLifecycleListener(private val controller: MobileEASController) : LifecycleCallback {
    override fun onForeground(fromBackground: Boolean, restored: Boolean) {
        (AppManager.dependencies as DependencyComponent).loginController.unregisterListener(controller.loginListener)
        controller.easService?.dispose()
        controller.easService = null
        (AppManager.dependencies as DependencyComponent).loginController.registerListener(controller.loginListener)
        // The RxJava 2 profile status stream is converted to RxJava 3 before subscribing.
        controller.easService =
            RxJavaInterop.toV3Observable(controller.profileManager.value.getProfileSelectionStatusObservable())
                .subscribe(ProfileSelectionObserver<Any>(controller))
        // While a profile still has to be selected, the refresh is skipped and only the
        // subscription stays active.
        if (controller.profileManager.value.isProfileSelectionNeeded()) {
            return
        }
        controller.refreshService()
    }

    override fun onBackground(finishing: Boolean) {
        controller.refreshCallback?.cancel()
        controller.refreshCallback = null
        (AppManager.dependencies as DependencyComponent).loginController.unregisterListener(controller.loginListener)
        controller.easService?.dispose()
        controller.easService = null
    }
}
