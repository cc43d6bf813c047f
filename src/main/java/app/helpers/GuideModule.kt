package app.helpers

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.ondemand.OnDemandService
import com.symerex.client.rest.GuideAPI

/**
 * Builds the guide services of the dependency graph.
 */
open class GuideModule {

    fun provideOnDemandManager(guideApi: GuideAPI, onDemandApi: GuideAPI, authController: AuthController): OnDemandService =
        OnDemandService(guideApi, onDemandApi, authController)
}
