/*
 * Factory that builds an OnDemandService by asking the ConfigDecryptor module to create it from a
 * GuideAPI, a secure GuideAPI and an AuthController. Each of these is fetched from its provider on
 * every get() call.
 */
package app.ondemand

import app.helpers.ConfigDecryptor
import app.inject.Factory
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.ondemand.OnDemandService
import com.symerex.client.rest.GuideAPI
import javax.inject.Provider

class OnDemandManagerFactory(
    private val module: ConfigDecryptor,
    private val guideApiProvider: Provider<GuideAPI>,
    private val secureGuideApiProvider: Provider<GuideAPI>,
    private var authControllerProvider: Provider<AuthController>,
) : Factory<OnDemandService> {
    override fun get(): OnDemandService {
        val instance = module.provideOnDemandManager(guideApiProvider.get(), secureGuideApiProvider.get(),
                authControllerProvider.get())
        return instance
    }
}
