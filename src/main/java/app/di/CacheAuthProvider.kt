/*
 * A factory whose id picks what get() builds. Id 0 makes an ObjectboxClientCache; any other id
 * makes an IPChecker. The two providers are untyped: for 0 they must supply a Context and a
 * ClientConfig, otherwise an AuthController and a NetworkManager, or the casts throw
 * ClassCastException.
 */
package app.di

import android.content.Context
import app.inject.Factory
import com.symerex.client.auth.AuthController
import com.symerex.client.cache.ObjectboxClientCache
import com.symerex.client.connect.core.login.IPChecker
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import javax.inject.Provider

class CacheAuthProvider(
    @JvmField val holder: AppManagerHolder,
    @JvmField val contextProvider: Provider<*>,
    @JvmField val configProvider: Provider<*>,
    @JvmField val id: Int
) : Factory<Any> {
    override fun get(): Any {
        return when (id) {
            0 -> {
                val context = contextProvider.get() as Context
                val config = configProvider.get() as ClientConfig
                // The cache period, in seconds, is read from the fail_open_api_cache_period_secs
                // config key on every call.
                val cachePeriod = config.getInt("fail_open_api_cache_period_secs")
                ObjectboxClientCache(context, cachePeriod)
            }
            else -> IPChecker(contextProvider.get() as AuthController, configProvider.get() as NetworkManager)
        }
    }
}
