/*
 * Passes each request through the OkHttp chain unchanged and returns its response as is.
 */
package app.interceptor

import com.arvigwifi.tv.platform.R
import app.flags.FeatureFlags2
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ProceedInterceptor : Interceptor {

    /**
     * Construction calls FeatureFlags2 for three mock-error preference resources; intercept never
     * uses them.
     */
    init {
        FeatureFlags2.requireResourceKey(R.string.pref_config_mock_error_url)
        FeatureFlags2.requireIntResource(R.string.pref_config_mock_error_code)
        FeatureFlags2.requireResourceKey(R.string.pref_config_mock_response_error_code)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        with(chain) {
            val request = request()
            return proceed(request)
        }
    }
}
