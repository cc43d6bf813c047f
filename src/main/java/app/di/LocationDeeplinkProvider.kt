/*
 * get() builds one object, chosen by id, from a single untyped provider. Id 0 makes an
 * OperatorConfigLoader and id 1 a LocationChecker, both from a Context. Any other id makes an
 * OTTDeeplinkHandler from an OttAppProvider. A mismatched provider type throws ClassCastException.
 */
package app.di

import android.content.Context
import app.inject.Factory
import app.operator.OperatorConfigLoader
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler
import com.symerex.client.connect.core.ott.OttAppProvider
import javax.inject.Provider

class LocationDeeplinkProvider(
    @JvmField val holder: AppManagerHolder,
    @JvmField val contextProvider: Provider<*>,
    @JvmField val id: Int
) : Factory<Any> {
    override fun get(): Any {
        return when (id) {
            0 -> OperatorConfigLoader(contextProvider.get() as Context)
            1 -> LocationChecker(contextProvider.get() as Context)
            else -> OTTDeeplinkHandler(contextProvider.get() as OttAppProvider)
        }
    }
}
