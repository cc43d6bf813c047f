/*
 * Type 0 gives a new AirDateCalculator; any other type gives HTTPS settings on port 443 for
 * ClientConfigValues.secureHost, which throws if it is null.
 */
package app.di

import app.helpers.AirDateCalculator
import app.inject.Factory
import com.symerex.client.connect.core.util.ClientConfigValues

class NetworkModuleFactory(
    private val module: NetworkModule,
    private val type: Int
) : Factory<Any> {
    override fun get(): Any {
        return when (this.type) {
            0 -> AirDateCalculator()
            else -> {
                val secureHost = ClientConfigValues.secureHost
                NetworkModule.createSettings(port = 443, protocol = "https", host = secureHost!!)
            }
        }
    }
}
