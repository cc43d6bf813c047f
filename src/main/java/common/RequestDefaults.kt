package common

import com.symerex.client.connect.core.CoreServices

/** Defaults that content searches apply when their caller sets none. */
object RequestDefaults {
    /** The client config's result filter for time-bound searches (a query like "a=b&c=d"). */
    @JvmStatic
    fun getDefaultFilter(): String = CoreServices.getClientConfig().getString("filter_result_timeslice")
}
