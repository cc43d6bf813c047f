package app.interceptor

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.log.EventLogger
import app.flags.FeatureFlags2
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * A mock "disaster recovery" network interceptor.
 *
 * It lets the request proceed and sets the "x-symerex-opmode" header on every response:
 * 0 while in live mode, 1 otherwise.
 */
class DisasterModeInterceptor : Interceptor {

    companion object {
        private const val TAG = "MockDisasterRecoveryInterceptor"

        // The name of the header set on responses with the current mode.
        private const val HEADER_KEY = "x-symerex-opmode"
    }

    init {
        // The preference for how often the app checks for a mode change.
        FeatureFlags2.requireIntResource(R.string.pref_disaster_toggle_period)
        // The value is computed and discarded, so it has no effect on the interceptor's state.
        Integer.valueOf(60).toInt()
        // The preference key of the disaster mode.
        FeatureFlags2.requireResourceKey(R.string.pref_disaster_mode)
    }

    /**
     * Read on every call to intercept, so changing it affects the next response without rebuilding
     * the interceptor.
     */
    var liveMode = true

    init {
        EventLogger.getInstance().logDebug(TAG, "Overrides initialized. Mode: null")
    }


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The response comes back from the rest of the chain first, so the mode header is added to
        // the response only and never reaches the server in the request.
        val response = chain.proceed(chain.request())
        // 0 while in live mode, 1 otherwise
        val mode = if (liveMode) 0 else 1
        return response.newBuilder()
            .header(HEADER_KEY, mode.toString())
            .build()
    }
}
