/*
 * The one provider's value is cast per type. Type 0 needs MobiRestSettings and wraps them in a
 * MobiRestURL. Any other type needs a Context and creates an OkHttp Cache in "symerex_http_cache"
 * under its cache directory, capped at 10 MiB.
 */
package app.di

import android.content.Context
import app.inject.Factory
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.rest.MobiRestURL
import java.io.File
import javax.inject.Provider
import okhttp3.Cache

class RestFactory(
    private val module: NetworkModule,
    private val rnpImpl: Provider<*>,
    private val type: Int
) : Factory<Any> {
    override fun get(): Any {
        return when (this.type) {
            0 -> MobiRestURL(rnpImpl.get() as MobiRestSettings)
            else -> {
                val context = rnpImpl.get() as Context
                Cache(File(context.cacheDir, "symerex_http_cache"), HTTP_CACHE_SIZE)
            }
        }
    }
}

/** The size the OkHttp cache may grow to on disk. */
internal const val HTTP_CACHE_SIZE = 10L * 1024 * 1024
