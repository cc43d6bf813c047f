/*
 * A Factory whose get builds a new NetworkCache on every call from the GuideAPI the provider
 * yields; kind and module are only stored.
 */
package androidx.appcompat.widget

import app.inject.Factory
import com.symerex.client.connect.core.networks.NetworkCache
import com.symerex.client.rest.GuideAPI
import javax.inject.Provider

/**
 * A factory of the dependency graph (not appcompat's): it builds (kind 6) the networks cache over the
 * guide API that [provider] gives; [module] is the content module it belongs to.
 */
class NetworkCacheFactory(val kind: Int, val module: Any?, val provider: Any?) : Factory<Any> {
    /**
     * provider must be a Provider whose value is a GuideAPI, or the casts throw
     * ClassCastException.
     */
    override fun get(): Any = NetworkCache((provider as Provider<*>).get() as GuideAPI)
}
